package com.beltato.supersdk.utils.download;

import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * The states of a download and one state object for each: the state object tells a display helper
 * which on...Display to run and a click helper what a click does.
 */
public class BaseDownloadStateFactory {

	public enum State {
		NEW, WAIT, CONNECT, DOWNLOADING, PAUSING, PAUSED, CANCELING, FAILED, DOWNLOADED, NONE
	}

	private static final Map<State, DownloadState> STATES = new EnumMap<State, DownloadState>(State.class);

	static {
		for (State state : State.values()) {
			STATES.put(state, new DownloadState(state));
		}
	}

	public static DownloadState getState(State state) {
		return STATES.get(state);
	}

	public static class DownloadState {
		private final State mState;

		private DownloadState(State state) {
			mState = state;
		}

		public State getState() {
			return mState;
		}

		public void display(ADownloadDisplayHelper<?> helper) {
			switch (mState) {
				case NEW: helper.onDownloadNewDisplay(); break;
				case WAIT: helper.onDownloadWaitDisplay(); break;
				case CONNECT: helper.onDownloadConnectDisplay(); break;
				case DOWNLOADING: helper.onDownloadingDisplay(); break;
				case PAUSING: helper.onDownloadPausingDisplay(); break;
				case PAUSED: helper.onDownloadPausedDisplay(); break;
				case CANCELING: helper.onDownloadCancelingDisplay(); break;
				case FAILED: helper.onDownloadFailedDisplay(); break;
				case DOWNLOADED: helper.onDownloadedDisplay(); break;
				default: helper.onDownloadNoneDisplay(); break;
			}
		}

		/** New, paused or failed: start or continue; under way: pause; downloaded: the view's own action. */
		public void onClick(BaseDownloadClickHelper<?> helper) {
			switch (mState) {
				case NEW:
				case PAUSED:
				case FAILED:
				case NONE:
					helper.onStartClick();
					break;
				case WAIT:
				case CONNECT:
				case DOWNLOADING:
					helper.onPauseClick();
					break;
				case DOWNLOADED:
					helper.onDownloadedClick();
					break;
				default:
					// pausing or canceling: wait for the worker to stop
					break;
			}
		}
	}
}
