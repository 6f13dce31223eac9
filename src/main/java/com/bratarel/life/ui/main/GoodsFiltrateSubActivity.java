/*
 * Hosts one filter picker chosen by a FiltrateType extra: the category type fragment, the brand
 * label fragment or the supplier fragment. Each is added full-screen to android.R.id.content. The
 * id passed to startActivity travels as selector_id, and only the brand fragment uses it. Each
 * show method looks up its tag first, so a fragment the FragmentManager already restored after
 * recreation is not added a second time.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.LifeBaseActivity;

public class GoodsFiltrateSubActivity extends LifeBaseActivity {

	/**
	 * Defaults to 0 when the selector_id extra is missing.
	 */
	private long selectorId;

	public static void startActivity(Context context, FiltrateType type, long categoryId) {
		Intent intent = new Intent(context, GoodsFiltrateSubActivity.class);
		// Enums are Serializable, so the type is stored as a serializable extra and read back with
		// getSerializableExtra in onCreate.
		intent.putExtra("type", type);
		intent.putExtra("selector_id", categoryId);
		context.startActivity(intent);
	}

	public static enum FiltrateType {
		CATEGORY, BRAND, SUPPLER
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		FiltrateType type;
		// Without an intent, no fragment is shown.
		if (intent != null) {
			type = (FiltrateType) intent.getSerializableExtra("type");
			selectorId = intent.getLongExtra("selector_id", 0);
			showForType(type);
		}

	}

	private void showForType(FiltrateType type) {
		switch (type) {
		case CATEGORY:
			showCategoryFragment();
			break;
		case BRAND:
			showBrandFragment();
			break;
		case SUPPLER:
			showSupplerFragment();
			break;
		}
	}

	private void showCategoryFragment() {
		GoodsFiltrateTypeFragment typeFragment = (GoodsFiltrateTypeFragment) getSupportFragmentManager().findFragmentByTag(
			"GoodsFiltrateSimpleFragment");
		if (typeFragment == null) {
			typeFragment = GoodsFiltrateTypeFragment.newInstance();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, typeFragment, "GoodsFiltrateSimpleFragment");
			transaction.commit();
		}
	}

	private void showBrandFragment() {
		GoodsFiltrateLabelFragment labelFragment = (GoodsFiltrateLabelFragment) getSupportFragmentManager().findFragmentByTag(
				GoodsFiltrateLabelFragment.TAG);
		if (labelFragment == null) {
			labelFragment = GoodsFiltrateLabelFragment.newInstance(selectorId);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, labelFragment, GoodsFiltrateLabelFragment.TAG);
			transaction.commit();
		}
	}

	private void showSupplerFragment() {
		GoodsFiltrateSupplerFragment supplerFragment = (GoodsFiltrateSupplerFragment) getSupportFragmentManager().findFragmentByTag(
				GoodsFiltrateSupplerFragment.TAG);
		if (supplerFragment == null) {
			supplerFragment = GoodsFiltrateSupplerFragment.newInstance();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, supplerFragment, GoodsFiltrateSupplerFragment.TAG);
			transaction.commit();
		}
	}
}
