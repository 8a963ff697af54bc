/*
 * Click callback that receives the Dialog along with the clicked View, so one handler can act on
 * both.
 */
package com.velveria.pclinklibrary.interfaces;

import android.app.Dialog;
import android.view.View;

public interface CustomAlertOnClickListener {

	public void onClick(Dialog dia, View v);
}
