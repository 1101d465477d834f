/*
 * FragmentActivity base that pairs a per-instance ExchangeBase, created in onCreate, with an
 * optional loading dialog. The exchange calls back into this class: beforeThreadRun shows the
 * dialog if it is enabled, set and hidden, while onAfterUIRun and onCancelLoad dismiss it only
 * when getConnectCount returns 0. Dismissal, from any source, stops the exchange through the
 * listener installed by setLoadingDialog, and onPause stops it too while isAutoStop is true.
 */
package com.teltetra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.exchange.IExchangeListener;

public class WWBaseFragmentActivity extends FragmentActivity implements IExchangeListener {

	public ExchangeBase exchangeBase;

	private Dialog loadingDialog;

	/**
	 * When false, the callbacks neither show nor hide the dialog, though a manual dismissal still
	 * stops the exchange.
	 */
	private boolean dialogIsShow = true;

	private boolean isAutoStop = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exchangeBase = new ExchangeBase();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isAutoStop) {
			exchangeBase.stop();
		}
	}

	public void setLoadingDialog(Dialog loadingDialog) {
		this.loadingDialog = loadingDialog;
		this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				exchangeBase.stop();
			}
		});
	}

	public boolean isDialogIsShow() {
		return dialogIsShow;
	}

	public void setDialogIsShow(boolean dialogIsShow) {
		this.dialogIsShow = dialogIsShow;
	}

	public boolean isAutoStop() {
		return isAutoStop;
	}

	public void setAutoStop(boolean isAutoStop) {
		this.isAutoStop = isAutoStop;
	}

	@Override
	public void beforeThreadRun() {
		if (dialogIsShow && loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangeBean) {

	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		if (dialogIsShow && loadingDialog != null && loadingDialog.isShowing() && exchangeBase.getConnectCount() == 0) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onCancelLoad(String param) {
		if (dialogIsShow && loadingDialog != null && loadingDialog.isShowing() && exchangeBase.getConnectCount() == 0) {
			loadingDialog.dismiss();
		}
	}

}
