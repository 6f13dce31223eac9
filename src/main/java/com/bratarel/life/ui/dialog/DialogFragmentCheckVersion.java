/*
 * Shows a new-version prompt for a VersionResponse.Version passed in the arguments, with an update
 * button that doubles as a progress bar and a later button. onCreate reads the version and makes
 * the dialog non-cancellable when the update is mandatory. onCreateDialog fills in the title with
 * the version code highlighted, plus the description. Tapping update either hands off to
 * CheckUpdate.update when the package is already loaded, or starts a download and listens on the
 * SDK event bus. onEventMainThread then advances the bar and re-arms the button at completion.
 */
package com.bratarel.life.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.event.ProgressEvent;
import com.bratarel.life.model.response.VersionResponse;
import com.bratarel.life.service.CheckUpdate;
import com.bratarel.life.ui.widget.ProgressBarCenterText;
import com.bratarel.life.util.SpanUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.event.SDKEventBus;

public class DialogFragmentCheckVersion extends DialogFragment implements View.OnClickListener {

	private VersionResponse.Version version;

	private ProgressBarCenterText progressButton;

	private TextView logText;
	private TextView titleText;

	/**
	 * The version travels in the arguments, so it is restored if the fragment is recreated.
	 */
	public static DialogFragmentCheckVersion instance(VersionResponse.Version version) {
		DialogFragmentCheckVersion dialog = new DialogFragmentCheckVersion();
		Bundle bundle = new Bundle();
		bundle.putParcelable("version", version);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		version = getArguments().getParcelable("version");
		// A missing version leaves the dialog cancellable.
		setCancelable(version == null || !version.isMandatory);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getContext(), R.style.LLLoginSDK_dialog);
		View dialogContainer = LayoutInflater.from(getContext()).inflate(R.layout.check_version, null);
		titleText = (TextView) dialogContainer.findViewById(R.id.text_title);
		logText = (TextView) dialogContainer.findViewById(R.id.text_log);
		logText.setMovementMethod(ScrollingMovementMethod.getInstance());
		progressButton = (ProgressBarCenterText) dialogContainer.findViewById(R.id.btn_update);
		progressButton.setOnClickListener(this);
		View laterButton = dialogContainer.findViewById(R.id.btn_later);
		laterButton.setOnClickListener(this);
		if (version != null) {
			String baseTitle = getString(R.string.new_version_title);
			// The version code is appended to the base title, and the span range runs from the
			// base length to the end. For a base of 12 chars and a code of 3 chars, only chars 12
			// to 15 are styled.
			String fullTitle = baseTitle + version.code;
			titleText.setText(fullTitle);
			SpanUtil.setTextSpan(titleText, baseTitle.length(), fullTitle.length());
			// An empty description keeps whatever text the layout defines.
			if (!StringUtil.isEmpty(version.description)) {
				logText.setText(version.description);
			}
			if (version.isMandatory) {
				// Combined with setCancelable(false), a mandatory update cannot be dismissed by
				// back press or by the later button.
				laterButton.setEnabled(false);
			}
		}
		dialog.setContentView(dialogContainer);
		return dialog;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_later:
				dismiss();
				break;
			case R.id.btn_update:
				if (version != null) {
					// When the package for this code is already present, the tap goes straight to
					// CheckUpdate.update and the dialog stays open.
					if (CheckUpdate.isApkAlreadyLoaded(version.code, getActivity())) {
						CheckUpdate.update(getActivity());
					} else {
						// Detaching the listener stops repeated taps from starting a second
						// download while progress is showing.
						progressButton.setOnClickListener(null);
						// Registers before the download starts so that no early progress events
						// are missed.
						SDKEventBus.getDefault().register(this);
						progressButton.setProgress(0);
						CheckUpdate.showLoadingDialog(getContext(), version);
					}
				} else {
					dismiss();
				}
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Unregistering here covers a dismissal that happens before progress reaches 100.
		SDKEventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread for each bus event. Completion is recognised only when progress
	 * equals exactly 100; at that point the label changes and taps work again, now taking the
	 * already-loaded path.
	 */
	public void onEventMainThread(ProgressEvent event) {
		// Guards against events arriving before onCreateDialog has created the button.
		if (progressButton != null) {
			progressButton.setProgress((int) event.progress);
			if (event.progress == 100) {
				SDKEventBus.getDefault().unregister(this);
				progressButton.setCenterString(getString(R.string.new_version_update));
				progressButton.setOnClickListener(this);
			}
		}
	}

}
