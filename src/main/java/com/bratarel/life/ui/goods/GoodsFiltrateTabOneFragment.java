/*
 * Lets the user narrow a goods list by category and then by brand, editing one GoodsFiltrate that
 * arrives in the fragment arguments and is sent back as the activity result. Top-level categories
 * come from the application cache or from the server. Each category's children are fetched on
 * demand into a list kept parallel to the category list, so index i of subCategories always
 * belongs to categories.get(i). Brands are fetched for the chosen category and cached by category
 * id, so a brand can only be picked once a category is set. Both choices are made on
 * OptionsPickerView2 wheels.
 */
package com.bratarel.life.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.response.BaseCategoryMode;
import com.bratarel.life.model.response.CategoryResponse;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;
import com.bratarel.life.model.response.ProductCategoriesResponse;
import com.bratarel.life.ui.widget.OptionsPickerView2;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品筛选类型品牌Fragment
 */
public class GoodsFiltrateTabOneFragment extends BaseFragment implements
		View.OnClickListener {
	public final static String TAG = "GoodsFiltrateTabOneFragment";

	private TextView categoryText, brandText;
	private View labelLayout;
	private OptionsPickerView2 categoryPicker;
	private OptionsPickerView2 brandPicker;
	/**
	 * Brand lists cached by the category id they were fetched for; each list starts with the
	 * leading entry added by cacheBrands, and a key is filled only once the server answers.
	 */
	private Map<Long, ArrayList<BaseCategoryMode>> brandsByCategory = new HashMap<Long, ArrayList<BaseCategoryMode>>();

	/**
	 * First-wheel entries; index 0 is always the synthetic entry inserted by setCategories.
	 */
	private final ArrayList<BaseCategoryMode> categories = new ArrayList<BaseCategoryMode>();
	/**
	 * Second-wheel lists, one for each entry of categories at the same index; an empty list means
	 * that entry's children have not been loaded yet.
	 */
	private final ArrayList<ArrayList<BaseCategoryMode>> subCategories = new ArrayList<ArrayList<BaseCategoryMode>>();
	/**
	 * Holds every selection; the fragment keeps no other copy, so the getters and setters below
	 * read and write it directly and buildResultIntent returns it as is.
	 */
	private GoodsFiltrate filtrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFiltrate();
		// Seeds the wheels from the cached top-level categories; because setCategories prepends
		// the synthetic entry, categories holds at least one item even when that cached list is
		// empty.
		setCategories(LifeApplication.getApplication().getFirstCategoryData());

	}

	private void initFiltrate() {
		// Falls back to a new GoodsFiltrate when there are no arguments or no parcel under the
		// key, so filtrate is not null after this method.
		Bundle args = getArguments();
		if (null != args) {
			filtrate = args
					.getParcelable("GOODSFILTRATEACTIVITY_INTENT_KEY");
		}
		if (null == filtrate) {
			filtrate = new GoodsFiltrate();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_filtrate,
				container, false);
		bindViews(view);
		initCategoryTextView();
		initBrandTextView();
		// Runs after the text setup so the brand row starts disabled when no category id is set.
		updateLabelState();
		return view;
	}

	/**
	 * The brand row is clickable and drawn in the dark color only while a category id greater than
	 * zero is set; otherwise it is disabled and grey.
	 */
	private void updateLabelState() {
		final boolean hasProductCategoryId = hasProductCategoryId();
		labelLayout.setEnabled(hasProductCategoryId);
		if (hasProductCategoryId) {		    
		    brandText.setTextColor(getResources().getColor(R.color.level_3_black));
		} else {
		    brandText.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	/**
	 * A name carried in the filtrate is shown through updateBrandText; when only an id is known,
	 * the name is fetched first, and with neither the row keeps its layout text.
	 */
	protected void initBrandTextView() {
		if (!StringUtil.isEmpty(getProductBrandName())) {
			updateBrandText();
		} else if (hasProductBrandId()) {
			requestProductBrand();
		}
	}

	private boolean hasProductBrandId() {
		return getProductBrandId() > 0;
	}

	private void initCategoryTextView() {
		if (!StringUtil.isEmpty(getProductCategoryName())) {
			updateCategoryText();
		} else if (hasProductCategoryId()) {
			requestProductCategory();
		}
	}

	private boolean hasProductCategoryId() {
		return getProductCategoryId() > 0;
	}

	private void bindViews(View view) {
		view.findViewById(R.id.btn_clean).setOnClickListener(this);
		view.findViewById(R.id.btn_filtrate).setOnClickListener(this);
		view.findViewById(R.id.layout_type).setOnClickListener(this);
		categoryText = (TextView) view.findViewById(R.id.text_category);
		labelLayout = view.findViewById(R.id.layout_label);
		labelLayout.setOnClickListener(this);
		brandText = (TextView) view.findViewById(R.id.text_brand);
	}

	/**
	 * Looks up the preset category by id and takes the first result's name and parent id, so the
	 * category picker can later open its first wheel on that parent; an empty result leaves the
	 * text unchanged.
	 */
	private void requestProductCategory() {
		ApiClient.requestGetProductCategories(toString(),
				new ApiCallback() {

					@Override
					public void onSuccess(Map requestParams,
							ResponseModel responseModel) {
						handleProductCategories(requestParams,
								(ProductCategoriesResponse) responseModel);
					}

					public void handleProductCategories(
							Map<String, String> requestParams,
							ProductCategoriesResponse response) {
						final ArrayList<ProductCategoriesResponse.Category> list = response.data;
						if (!ListUtil.isEmpty(list)) {
							ProductCategoriesResponse.Category data = list
									.get(0);
							setProductCategoryName(data.name);
							filtrate.parentCategoryId = data.parentId;
							updateCategoryText();
						}
					}

					@Override
					public void onFailure(int statusCode,
							Map requestParams,
							Throwable throwable, String rawJsonData) {
						ResponseErrorHandler.showNetworkFailureToast(
								statusCode, throwable);
					}

					@Override
					public void onApiStatusCode(int apiStatusCode,
							Map requestParams,
							String rawJsonResponse) {
						ResponseErrorHandler.showApiStatusToast(apiStatusCode,
								rawJsonResponse);
					}

				}, "id" + "=" + getProductCategoryId());
	}

	/**
	 * Same lookup for the preset brand id; only the first returned brand's name is used.
	 */
	private void requestProductBrand() {
		ApiClient.requestGetProductBrands(toString(),
				new ApiCallback() {

					@Override
					public void onSuccess(Map requestParams,
							ResponseModel responseModel) {
						handleBrands(requestParams,
								(GoodsFiltrateBrandModel) responseModel);
					}

					public void handleBrands(Map<String, String> requestParams,
							GoodsFiltrateBrandModel response) {
						final ArrayList<GoodsFiltrateBrandModel.Brand> list = response.data;
						if (!ListUtil.isEmpty(list)) {
							final GoodsFiltrateBrandModel.Brand brand = list
									.get(0);
							setProductBrandName(brand.name);
							updateBrandText();
						}
					}

					@Override
					public void onFailure(int statusCode,
							Map requestParams,
							Throwable throwable, String rawJsonData) {
						ResponseErrorHandler.showNetworkFailureToast(
								statusCode, throwable);
					}

					@Override
					public void onApiStatusCode(int apiStatusCode,
							Map requestParams,
							String rawJsonResponse) {
						ResponseErrorHandler.showApiStatusToast(apiStatusCode,
								rawJsonResponse);
					}

				}, "id" + "=" + getProductBrandId());

	}

	/**
	 * Ids of 0 or below show the shared "all" string rather than the stored name; updateBrandText
	 * follows the same rule for brands.
	 */
	private void updateCategoryText() {
		if (getProductCategoryId() > 0) {
			categoryText.setText(getProductCategoryName());
		} else {
			categoryText.setText(R.string.goods_filtrate_all);
		}
	}

	private void updateBrandText() {
		if (getProductBrandId() > 0) {
			brandText.setText(getProductBrandName());
		} else {
			brandText.setText(R.string.goods_filtrate_all);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_clean:
			clearFiltrate();
			break;
		case R.id.layout_type:
			// With only the synthetic entry present, the top-level list is fetched first with
			// pid=0; otherwise the wheel opens on the stored parent, or on index 0 when that
			// parent is not in the list.
			if (categories.size() <= 1) {
				selectCategory(null);
			} else {
				selectCategory(categories.get(findParentCategoryIndex()));
			}
			break;
		case R.id.layout_label:
			showLabelPicker();
			break;
		case R.id.btn_filtrate:
			// Returns the edited filtrate to the caller under intent_key and closes the activity.
			intent = buildResultIntent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;
		}
	}

	private Intent buildResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("intent_key", filtrate);
		return intent;
	}

	/**
	 * Stores item as the chosen category and parent as its parent; when the parent had no
	 * children, both arguments are the same entry. The brand is cleared because each cached brand
	 * list belongs to one category, and the brand row is then enabled or disabled to match.
	 */
	private void applyCategorySelection(BaseCategoryMode item,
			BaseCategoryMode parent) {
		setCategoryId(item.id);
		setProductCategoryName(item.name);
		updateCategoryText();
		setParentCategoryId(parent.id);
		setParentCategoryName(parent.name);
		resetBrandSelection();
		updateLabelState();
	}

	private void resetBrandSelection() {
		setBrandId(0);
		setProductBrandName("");
		updateBrandText();
		if (brandPicker != null) {
			brandPicker.setFirstWheelSelected(0);
		}
	}

	/**
	 * Resets category, parent and brand. subCategories.get(0) is the synthetic entry's child list,
	 * which setCategories always creates, so index 0 exists.
	 */
	private void clearFiltrate() {
		setCategoryId(0);
		setProductCategoryName("");
		setParentCategoryId(0);
		setParentCategoryName("");
		updateCategoryText();
		if (categoryPicker != null) {
			categoryPicker.setFirstWheelSelected(0);
			categoryPicker.setSecondWheelSelected(0);
			categoryPicker.updateSecondWheel(subCategories.get(0));
		}
		updateLabelState();
		resetBrandSelection();
	}

	/**
	 * Reads the brand list cached for the current category. The first call only builds the picker
	 * and moves its first wheel to the stored brand; later calls swap in the current category's
	 * list and show it. An exception while building is logged and leaves brandPicker null, so the
	 * next call builds again.
	 */
	private void showBrandPicker() {
		ArrayList<BaseCategoryMode> brands = brandsByCategory
				.get(getProductCategoryId());
		if (brandPicker == null) {
			try {
				if (null != getActivity()) {
					brandPicker = OptionsPickerView2.instance(getActivity(),
							brands, null);
					brandPicker
							.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

								@Override
								public void onOptionsSelect(int option1,
										int option2, int option3) {
									// Looks the list up again at selection time because the
									// category may have changed since the picker was built.
									ArrayList<BaseCategoryMode> brands = brandsByCategory
											.get(getProductCategoryId());
									if (!ListUtil.isEmpty(brands)) {
										BaseCategoryMode item = brands
												.get(option1);
										setBrandId(item.id);
										setProductBrandName(item.name);
										updateBrandText();

									}

								}
							});
					brandPicker
							.setFirstWheelSelected(indexOfBrandId(brands,
									getProductBrandId()));

				}

			} catch (Exception e) {
				DebugLog.e(e.getMessage());
			}
		} else {
			brandPicker.updateFirstWheel(brands);
			brandPicker.show();
		}

	}

	/**
	 * Linear search by id that returns the first match; an empty list or no match gives 0, the
	 * leading synthetic entry. For entries with ids 5, 7 and 9, id 9 gives 2. Category lists are
	 * searched with it too.
	 */
	private int indexOfBrandId(ArrayList<BaseCategoryMode> brands, long id) {
		if (!ListUtil.isEmpty(brands)) {
			for (int i = 0; i < brands.size(); i++) {
				if (brands.get(i).id == id) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Builds the two-wheel picker once over the shared categories and subCategories lists; later
	 * calls only resync the wheels and show it.
	 */
	private void showCategoryPicker() {
		if (categoryPicker == null) {
			try {
				categoryPicker = OptionsPickerView2.instance(getActivity(),
						categories, subCategories);

				categoryPicker
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(int index) {
								// Scrolling the first wheel loads the children of the newly
								// centred entry when they are missing; otherwise the cached
								// children are shown with submit enabled.
								if (categories.size() > index) {
									BaseCategoryMode category = categories
											.get(index);
									if (!hasSubCategories(category)) {
										loadSubCategories(category, true);
									} else {
										showSubCategories(index, true);
									}
								}
							}
						});
				categoryPicker
						.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

							@Override
							public void onOptionsSelect(int option1,
									int option2, int option3) {
								try {
									BaseCategoryMode category = categories
											.get(option1);
									List<BaseCategoryMode> subs = subCategories
											.get(option1);
									// A category without children is chosen as itself: with
									// option2 = 0 on an empty list, sub stays category, so the
									// category id and parent id both get that entry's id.
									BaseCategoryMode sub = category;
									if (subs.size() > option2) {
										sub = subs.get(option2);
									}
									applyCategorySelection(sub, category);
								} catch (Exception e) {
								}
							}

						});
				syncCategoryPickerSelection();

			} catch (Exception e) {
				DebugLog.e(e.getMessage());
			}
		} else {
			syncCategoryPickerSelection();
			categoryPicker.show();
		}
	}

	/**
	 * Puts the first wheel on the stored parent and, only when both parent and category ids are
	 * set, fills the second wheel with that parent's children and selects the stored child,
	 * falling back to index 0 when it is absent.
	 */
	private void syncCategoryPickerSelection() {

		int selectedFirst = findParentCategoryIndex();
		categoryPicker.setFirstWheelSelected(selectedFirst);
		if (getParentCategoryId() > 0 && hasProductCategoryId()) {
			int selectSecond = indexOfBrandId(subCategories.get(selectedFirst),
					getProductCategoryId());
			categoryPicker.updateSecondWheel(subCategories.get(selectedFirst));
			categoryPicker.setSecondWheelSelected(selectSecond);
		}
	}

	/**
	 * Returns true only when a category is chosen but its brands are not cached yet. The other
	 * cases are handled here: no category shows a toast, and a cached list opens the brand picker
	 * at once.
	 */
	private boolean needsCategoryLoad() {
		boolean needLoad = false;
		if (getProductCategoryId() < 1) {
			ToastUtil.showToast(getContext(),
					R.string.goods_filtrate_category_toast);
		} else if (!brandsByCategory.containsKey(getProductCategoryId())) {
			needLoad = true;
		} else {
			showBrandPicker();
		}
		return needLoad;
	}

	private void showLabelPicker() {
		if (needsCategoryLoad()) {
			DialogUtil.showLoadingDialog(getActivity());

			// Brands come from the category endpoint queried with the chosen category as pid; each
			// callback dismisses the loading dialog shown above.
			ApiClient
					.requestGetCategory(
							toString(),
							new ApiCallback() {
								@Override
								public void onSuccess(
										Map requestParams,
										ResponseModel responseModel) {
									handleCategoryResponse(requestParams,
											(CategoryResponse) responseModel);

								}

								@Override
								public void onFailure(int statusCode,
										Map requestParams,
										Throwable throwable,
										String rawJsonData) {
									DialogUtil.dismissLoadingDialog();
									ResponseErrorHandler
											.showNetworkFailureToast(
													statusCode, throwable);
								}

								@Override
								public void onApiStatusCode(int apiStatusCode,
										Map requestParams,
										String rawJsonResponse) {
									DialogUtil.dismissLoadingDialog();
									ResponseErrorHandler.showApiStatusToast(
											apiStatusCode, rawJsonResponse);
								}

								public void handleCategoryResponse(
										Map<String, String> requestParams,
										CategoryResponse response) {

									// Caches before showing, since showBrandPicker reads the list
									// from the cache.
									cacheBrands(response);
									showBrandPicker();
									DialogUtil.dismissLoadingDialog();
								}

							},
							("pid=" + getProductCategoryId()));

		}
	}

	/**
	 * Prepends a fixed leading entry, so index 0 of every cached list is that entry, which
	 * resetBrandSelection selects. If the response has no data or brands, the exception is
	 * swallowed and only that entry is cached. The key is the category id at the time the response
	 * arrives.
	 */
	private void cacheBrands(CategoryResponse response) {
		ArrayList<BaseCategoryMode> brands = new ArrayList<BaseCategoryMode>();
		BaseCategoryMode first = new BaseCategoryMode();
		first.name = "\u5168\u90e8\u54c1\u724c";
		brands.add(0, first);
		try {
			brands.addAll(response.data.brands);
		} catch (Exception e) {
		}
		brandsByCategory.put(getProductCategoryId(), brands);
	}

	private void selectCategory(BaseCategoryMode data) {
		loadSubCategories(data, false);
	}

	/**
	 * Opens the picker at once when the children of data are already known. Otherwise it fetches
	 * the children of data, or the top-level list when data is null, with the submit button hidden
	 * while loading; when a picker exists the empty second wheel is shown instead of a loading
	 * dialog.
	 */
	private void loadSubCategories(final BaseCategoryMode data,
			final boolean isClick) {

		if (hasSubCategories(data)) {
			showCategoryPicker();
		} else {
			if (data != null && categoryPicker != null) {
				final int index = categories.indexOf(data);
				showSubCategories(index, false);
			} else {
				DialogUtil.showLoadingDialog(getActivity());
			}
			setSubmitVisible(false);
			ApiClient.requestGetCategory(toString(), new ApiCallback() {

				@Override
				public void onSuccess(Map requestParams,
						ResponseModel responseModel) {
					handleCategoryResponse(requestParams,
							(CategoryResponse) responseModel);
				}

				@Override
				public void onFailure(int statusCode,
						Map requestParams, Throwable throwable,
						String rawJsonData) {
					DialogUtil.dismissLoadingDialog();
					ResponseErrorHandler.showNetworkFailureToast(statusCode,
							throwable);
				}

				@Override
				public void onApiStatusCode(int apiStatusCode,
						Map requestParams,
						String rawJsonResponse) {
					DialogUtil.dismissLoadingDialog();
					ResponseErrorHandler.showApiStatusToast(apiStatusCode,
							rawJsonResponse);
				}

				public void handleCategoryResponse(
						Map<String, String> requestParams,
						CategoryResponse response) {

					final List<CategoryResponse.Data.Category> list = response.data.categories;
					// Top-level reply: replaces both lists, then loads the children of the stored
					// parent (index 0 when not found) through selectCategory, which opens the
					// picker once they are known.
					if (data == null) {
						setCategories(list);
						if (ListUtil.isEmpty(list)) {
							ToastUtil.showToast(getActivity(),
									R.string.data_empty);
						} else {
							selectCategory(categories
									.get(findParentCategoryIndex()));
						}
					} else {

						int index = categories.indexOf(data);
						updateCategoryRightWheel(list, index);
						// The user may have scrolled on while the request was pending, so the
						// second wheel is refreshed only if the first wheel still rests on the
						// entry that was loaded.
						if (isClick) {
							boolean b = (index == categoryPicker
									.getFirstWheelSelected());
							if (b) // 更新右轮
							{
								showSubCategories(index, true);
							}
						} else {
							showCategoryPicker();
						}
					}

					DialogUtil.dismissLoadingDialog();
				}
			}, buildParentIdParam(data));
		}
	}

	private void setSubmitVisible(boolean b) {
		if (categoryPicker != null) {
			categoryPicker.setBtnSubmitVisible(b);
		}
	}

	private int findParentCategoryIndex() {
		return indexOfBrandId(categories, getParentCategoryId());
	}

	/**
	 * True when the entry's child list is already filled, or its id is 0, which is never fetched;
	 * an entry not found in categories gives false.
	 */
	private boolean hasSubCategories(BaseCategoryMode mode) {
		return mode != null
				&& categories.indexOf(mode) >= 0
				&& (subCategories.get(categories.indexOf(mode)).size() > 0 || mode.id == 0);
	}

	protected void updateCategoryRightWheel(
			List<CategoryResponse.Data.Category> list, int index) {
		// An index of -1, for an entry no longer in categories after a reload, is skipped; the
		// list is refilled in place, so the same ArrayList object stays in subCategories.
		if (subCategories.size() > index && index >= 0) {
			final ArrayList<BaseCategoryMode> sub = subCategories.get(index);
			sub.clear();
			sub.addAll(list);
		}
	}

	/**
	 * Replaces the first wheel, gives each entry an empty child list, then inserts the synthetic
	 * entry and its list at index 0 so both lists keep the same length; three server categories
	 * leave four items in each.
	 */
	private void setCategories(List<CategoryResponse.Data.Category> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
		subCategories.clear();
		for (int i = 0; i < this.categories.size(); i++) {
			subCategories.add(new ArrayList<BaseCategoryMode>());
		}

		this.categories.add(0, createAllCategoryItem());
		subCategories.add(0, new ArrayList<BaseCategoryMode>());

	}

	private BaseCategoryMode createAllCategoryItem() {
		BaseCategoryMode allCategory = new BaseCategoryMode();
		allCategory.name = "\u5168\u90e8\u5206\u7c7b";
		return allCategory;
	}

	/**
	 * Shows the cached children of categories.get(index), moves the second wheel to its first
	 * child and sets the submit button's visibility.
	 */
	private void showSubCategories(int index, boolean showSubmit) {
		if (categoryPicker != null) {
			categoryPicker.updateSecondWheel(subCategories.get(index));
			categoryPicker.setSecondWheelSelected(0);
			categoryPicker.setBtnSubmitVisible(showSubmit);
		}
	}

	/**
	 * A null entry asks for the top level with pid=0; an entry with id 12 gives pid=12.
	 */
	private String buildParentIdParam(BaseCategoryMode data) {
		return data == null ? "pid=0"
				: "pid=" + data.id;
	}

	protected long getProductBrandId() {
		return filtrate.brandId;
	}

	private void setBrandId(long id) {
		filtrate.brandId = id;
	}

	protected long getProductCategoryId() {
		return filtrate.categoryId;
	}

	private void setCategoryId(long id) {
		filtrate.categoryId = id;
	}

	protected String getProductBrandName() {
		return filtrate.brandName;
	}

	protected void setProductBrandName(String productBrandName) {
		filtrate.brandName = productBrandName;
	}

	protected String getProductCategoryName() {
		return filtrate.categoryName;
	}

	protected void setProductCategoryName(String productCategoryName) {

		filtrate.categoryName = productCategoryName;
	}

	protected void setParentCategoryName(String parentCategoryName) {
		filtrate.parentCategoryName = parentCategoryName;
	}

	private long getParentCategoryId() {
		return filtrate.parentCategoryId;
	}

	private void setParentCategoryId(long parentCategoryId) {
		filtrate.parentCategoryId = parentCategoryId;
	}

}
