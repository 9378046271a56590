/*
 * Names the two ways the folder picker can display its entries.
 */
package com.lannoren.honeycomb_donate;

/**
 * How OSLWSelectFolder shows its entries: whole paths or paths below the current folder.
 */
enum PathMode {
	ABSOLUTE, RELATIVE
}
