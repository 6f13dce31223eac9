/*
 * Lets the user write a message for one order and returns it to the calling fragment.
 * startFromForResult packs the order index, the seller name and any earlier message into the
 * intent. onCreate shows the seller in an instruction line and pre-fills the editor. It also
 * streams every text change through a length mapping and a check mapping into an action that
 * refreshes the word-count label. Save sends back the order index and the text with RESULT_OK,
 * then closes the screen.
 */
package com.bratarel.life.ui.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;

import unnamed.CharSequenceLengthFunc;
import unnamed.LeaveMessageActivityCheckFunc;
import unnamed.LeaveMessageActivityIntegerAction;

public class LeaveMessageActivity extends BaseUiActivity {
	private static final int MAX_WORD_COUNT = 100;
	private int orderIndex;

	public static void startFromForResult(Fragment activity, int requestCode, int orderIndex, String sellerName, String message) {
		Intent intent = new Intent(activity.getActivity(), LeaveMessageActivity.class);
		intent.putExtra("order_index", orderIndex);
		intent.putExtra("seller_name", sellerName);
		intent.putExtra("message", message);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the caller passed no index, and that value is echoed back on save.
		orderIndex = getIntent().getIntExtra("order_index", 0);

		navigationBar.setTitleText(R.string.leave_message);
		setContentView(R.layout.activity_checkout_leave_message);

		// Must come after setContentView and before the editText subscription, because the bound
		// fields stay null until this runs.
		ButterKnife.bind(this);
		RxTextView.textChanges(editText)
				.map(CharSequenceLengthFunc.instance())
				.map(LeaveMessageActivityCheckFunc.instance())
				.subscribe(LeaveMessageActivityIntegerAction.create(this));

		String sellerName = getIntent().getStringExtra("seller_name");
		String message = getIntent().getStringExtra("message");
		instruction.setText(getString(R.string.leave_message_for, sellerName));
		// A null message leaves the editor empty; otherwise the cursor is placed after the
		// pre-filled text so typing continues at its end.
		if (message != null) {
			editText.setText(message);
			editText.setSelection(message.length());
		}
	}

	/**
	 * Subtracts the input from the cap with no clamping, so 30 gives 70 and 120 gives -20.
	 */
	private static Integer computeRemaining(Integer input) {
		return MAX_WORD_COUNT - input;
	}

	private void showWordCount(Integer count) {
		wordCount.setText(getString(R.string.format_word_count, count));
	}

	@OnClick(R.id.save)
	void onClickSave() {
		Intent data = new Intent();
		data.putExtra("order_index", orderIndex);
		// Returns the text exactly as typed, untrimmed, even when it is empty.
		data.putExtra("message", editText.getText().toString());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	// Entry points used by the text-change callbacks
	public static Integer remainingWordCount(Integer input) {
		return computeRemaining(input);
	}

	public static void updateWordCount(LeaveMessageActivity activity, Integer count) {
		activity.showWordCount(count);
	}

	@Bind(R.id.instruction) TextView instruction;
	@Bind(R.id.editText) EditText editText;
	@Bind(R.id.wordCount) TextView wordCount;
}
