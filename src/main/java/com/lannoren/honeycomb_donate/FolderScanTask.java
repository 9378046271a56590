/*
 * Background scan that groups files found on external storage by parent folder into Thumbnail
 * entries for the photo folder chooser. FileScanner gives a count, then paths one at a time. The
 * loop advances the scan dialog's progress, stops early when the chooser is cancelled, and at the
 * end posts FolderListUpdater to the UI thread. Any exception only dismisses the scan dialog.
 */
package com.lannoren.honeycomb_donate;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

final class FolderScanTask implements Runnable {
	
	final OSLWSelectPhotoFolder folder;
	
	FolderScanTask(OSLWSelectPhotoFolder folder) {
		this.folder = folder;
	}


	@Override
	public final void run() {
		try {
			folder.photoFolders = new ArrayList();
			String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			FileScanner photoScanner = new FileScanner(folder, photoDir, true);
			String nextPath, lastPath, lastFolder, photoFolder;
			long photoDate, lastDate;
			int photoCount, fileCount = photoScanner.getCount();
			folder.scanDialog.setMax(fileCount);
			photoCount = 0;
			lastFolder = "";
			lastDate = 0;
			lastPath = "";
			File photoFile;
			Thumbnail photoFolderItem;
			for(int i = 0; i < fileCount && !folder.cancelled; i++) {
				folder.scanDialog.setProgress(i);							
				nextPath = photoScanner.nextPath();
				LwpUtils.log(nextPath);
				if(nextPath != null) {
					photoFile = new File(nextPath);
					photoFolder = photoFile.getParent();
					// A folder is recorded when the path moves to a different folder, so each
					// folder's files must arrive together. Paths a/1, a/2, b/1 record a with count
					// 2 when b/1 arrives, and b with count 1 at the end.
					if(lastFolder.length() > 0 && photoFolder.equals(lastFolder) == false) {
						// Add previous folder to the list
						photoFolderItem = new Thumbnail(lastFolder, photoCount, lastDate, lastPath);
						folder.photoFolders.add(photoFolderItem);
						LwpUtils.log("lastfolder=" + lastFolder);
						LwpUtils.log("add to list: " + photoFolder + "," + photoCount + "," + lastDate + "," + lastPath);
						lastFolder = photoFolder;
						photoCount = 1;
						lastDate = photoFile.lastModified();
						lastPath = photoFile.getAbsolutePath();
					} else {
						photoCount++;
						// Keeps the newest file's date and path as the folder's thumbnail source.
						if(lastDate == 0 || photoFile.lastModified() > lastDate) {
							lastDate = photoFile.lastModified();	
							lastPath = photoFile.getAbsolutePath();						
						}	
						lastFolder = photoFolder;					
					}
					// The final folder has no following path to trigger it, so it is added at the
					// last index. A cancelled scan or a null final path leaves it out.
					if(i+1 == fileCount) {					
						// Last folder in the list
						photoFolderItem = new Thumbnail(lastFolder, photoCount, lastDate, lastPath);
						folder.photoFolders.add(photoFolderItem);
					}							
				}
			}
			photoScanner.close();
			folder.runOnUiThread(new FolderListUpdater(this));
		} catch(Exception e) {
			folder.scanDialog.dismiss();
		}	
	}
	
}
