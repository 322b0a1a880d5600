package nl.jalrivio.knltb.ui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import nl.jalrivio.knltb.data.managers.BaseManager;

/**
 * Keeps track of enqueued manager calls and hands their responses to {@link #onResponse}.
 */
public abstract class CallController {

	private static final String ACTION_CALL_CONTROLLER_REQUEST =
			"call_controller_request";

	/**
	 * Holds calls by their id. A call stays here until a response arrives for it and it reports
	 * that it has executed.
	 */
	private final SparseArray<BaseManager.ManagerCall> mCalls = new SparseArray<>(2);

	private final BroadcastReceiver mReceiver;

	public CallController(Context context) {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "call_id" extra yields 0, which matches only a call stored under id 0.
				final int callId = intent.getIntExtra("call_id", 0);
				final BaseManager.ManagerCall call = mCalls.get(callId);
				if (call != null) {
					onResponse(call);
					// A call that has not executed after onResponse stays stored, so it can
					// receive later responses.
					if (call.isExecuted()) {
						mCalls.remove(callId);
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(ACTION_CALL_CONTROLLER_REQUEST));
	}

	/**
	 * Stops the responses; the screen that owns this controller calls it when it is destroyed.
	 */
	public void release(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
	}

	/**
	 * Whether there are any calls active for which the response wasn't handled.
	 *
	 * @return Whether there are any active calls
	 */
	public boolean hasActiveCalls() {
		// Returns true as soon as one stored call has not executed. With no stored calls it
		// returns false.
		boolean executed = true;
		for (int i = 0; i < mCalls.size(); i++) {
			if (!mCalls.valueAt(i).isExecuted()) {
				executed = false;
				break;
			}
		}
		return !executed;
	}

	protected abstract void onResponse(BaseManager.ManagerCall call);

	/**
	 * Add a call and enqueue it.
	 *
	 * @param call The {@link BaseManager.ManagerCall}
	 */
	public void enqueue(BaseManager.ManagerCall call) {
		// The call is stored before it is enqueued, so a response that arrives straight away still
		// finds it. A second call with the same id replaces the first one.
		mCalls.put(call.getId(), call);
		call.enqueue(ACTION_CALL_CONTROLLER_REQUEST);
	}
}
