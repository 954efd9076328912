/*
 * Reports a user and removes the friendship. The constructor loads report reasons from the app
 * dictionary, refresh shows them as a list, and the pick can pass through a confirmation.
 * reportAndDelete then unsubscribes, deletes the chat, sends the report in the background and
 * notifies the listener.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obroria.jelly.ActivityHost;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.ChatActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.ReportCallback;
import com.obroria.jelly.user.ReportUserTask;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.dialog.DialogHelper;
import com.obroria.jelly.util.dialog.SingleChoiceAdapter;
import com.obroria.jelly.util.fragments.AlertListener;
import com.obroria.wiire.core.service.ServiceListener;

import java.util.Iterator;

import org.json.JSONObject;

public class ReportAction extends ChattableAction {

	/**
	 * Static and index-aligned with reportCodes, so label i belongs to code i. Every constructor
	 * call rebuilds both arrays.
	 */
	private static String[] reportLabels;
	
	static int[] reportCodes;
	
	/**
	 * By default the user is asked before deleting, and no toast is shown on success.
	 */
	boolean confirmFirst = true;
	boolean showSuccessToast = false;
	
	private DeleteFriendListener listener;

	public ReportAction(Activity activity, Chattable chattable) {
		super(activity, chattable);
		loadReportCodes();
	}
	
	public ReportAction setConfirmFirst(boolean confirmFirst) { this.confirmFirst = confirmFirst; return this; } 
	public ReportAction setShowSuccessToast(boolean showSuccessToast) { this.showSuccessToast = showSuccessToast; return this; } 
	public ReportAction setListener(DeleteFriendListener listener) { this.listener = listener; return this; }

	private void loadReportCodes() {
		JSONObject json = AppServices.getDictionary().getJson();
		JSONObject reportCodesJson = json.optJSONObject("reportCodes");
		
		Iterator<String> it = reportCodesJson.keys();
		int i = 0;
		
		reportCodes = new int[reportCodesJson.length()];
		reportLabels = new String[reportCodes.length];
		
		while (it.hasNext()) {
			String key = it.next();
			// The keys under reportCodes must be decimal integers, or parseInt throws. Their order
			// follows the JSON key iterator.
			reportCodes[i] = Integer.parseInt(key);
			reportLabels[i] = reportCodesJson.optString(key);
			i++;
		}
	}

	@Override
	public String getLabel() {
		return activity.getString(R.string.report);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void refresh() {
		showReportDialog();
	}
	
	private void showReportDialog() {
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity, R.layout.edit_profile_dialog_list_item);
		for (String reportLabel : reportLabels) {
			adapter.add(reportLabel);
		}
		
		DialogHelper.showListDialog(activity, R.string.cancel, adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row. Labels were added in array order, so it indexes
				// reportCodes directly; for example, the third row sends reportCodes[2].
				if (confirmFirst) {
					confirmDelete(reportCodes[which]);
				} else {
					reportAndDelete(reportCodes[which]);
				}
			}
		});
	}
	
	public void confirmDelete(final int reportCode) {
		showConfirmation(R.string.delete_friend, R.string.delete_friend_body, new AlertListener() {
			@Override
			public void onButtonClicked(int alert) {
				// 1 means the user accepted
				if (alert == 1) {
					reportAndDelete(reportCode);
				}
			}
		});
	}
	
	/**
	 * The local steps run immediately and do not wait for the report. The chat is deleted, the
	 * status is set to 2 and the listener is called even if the request later fails.
	 */
	public void reportAndDelete(final int reportCode) {
		if (activity instanceof ServiceListener) {
			((ServiceListener)activity).unsubscribe(chattable.getId());
		}
		// Reuses deleteChat directly, so no second confirmation appears and a hosting chat screen
		// is closed.
		new DeleteChatAction(activity, chattable).deleteChat();
		new ReportUserTask(chattable.getId(), reportCode, new ReportCallback() {
			@Override
			public void onResult(boolean connectionSuccessful) {
				// Feedback is shown only while the activity is still started or active, because
				// this callback can arrive after the user has left the screen.
				if ((activity instanceof ActivityHost && ((ActivityHost)activity).isStarted())
						|| (activity instanceof ChatActivity && ((ChatActivity)activity).isActive())) {
					if (!connectionSuccessful) {
						FragmentUtils.showConnectionError(activity);
					} else if (showSuccessToast) {
						Toast.makeText(activity, R.string.report_sent, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).execute();
		AppServices.getProfileManager().setStatus(chattable.getId(), 2);
		if (listener != null) {
			listener.onDeleted();
		}
	}

}
