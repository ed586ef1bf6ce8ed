/*
 * Theme enum taken by MaterialDialogBuilder.theme, with LIGHT as its only constant.
 */
package com.eldero.android.platform.thirdgit.materialdialogs;

/**
 * MaterialDialog的主题：LIGHT为白底深色字。
 */
public enum DialogTheme {
	LIGHT
}
