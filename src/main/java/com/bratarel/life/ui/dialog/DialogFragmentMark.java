/*
 * Bottom-anchored dialog that lists product marks. The factory stores the list in the arguments,
 * onCreate reads it back, and onCreateDialog feeds it to a ProductMarkAdapter shown in a
 * LinearListView. A close image dismisses the dialog. Window width and bottom placement come from
 * BaseBottomDialogFragment on resume.
 */
package com.bratarel.life.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.linearlistview.LinearListView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductMark;
import com.bratarel.life.ui.adapter.ProductMarkAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentMark extends BaseBottomDialogFragment {

	private List<ProductMark> marks;

	/**
	 * Takes an ArrayList because Bundle.putParcelableArrayList requires one; keeping it in the
	 * arguments lets a recreated fragment restore it.
	 */
	public static DialogFragmentMark instance(ArrayList<ProductMark> marks) {
		DialogFragmentMark dialog = new DialogFragmentMark();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("marks", marks);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		marks = getArguments().getParcelableArrayList("marks");
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getContext(), R.style.LLLoginSDK_dialog);
		View dialogContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_mark_dialog, null);
		ProductMarkAdapter adapter = new ProductMarkAdapter(getActivity());
		adapter.addMarks(marks);
		LinearListView view = (LinearListView) dialogContainer.findViewById(R.id.listview);
		view.setAdapter(adapter);
		dialogContainer.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setContentView(dialogContainer);
		return dialog;
	}

}
