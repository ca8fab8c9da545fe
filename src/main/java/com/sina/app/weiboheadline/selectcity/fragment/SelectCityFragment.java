/*
 * Shows a two-column grid with the user's chosen cities at the top and every available city below,
 * grouped under letter headers. Tapping a listed city adds it, and tapping a chosen city removes
 * it. The chosen list is the same list CityManager holds, so each add or remove changes the
 * manager's state. Subscribe flags are flipped on the matching entries of CityManager's flattened
 * local list. After every change the grid is refreshed and updatePositionMap recomputes where each
 * letter's section starts, so the search bar's letter index keeps pointing at the right row; the
 * change is also posted on EventBus.
 */
package com.sina.app.weiboheadline.selectcity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.CateSelection;
import com.sina.app.weiboheadline.event.IndexedCate;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.AddCityAction;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.selectcity.SelectCityItemDecoration;
import com.sina.app.weiboheadline.selectcity.activity.SelectCityActivity;
import com.sina.app.weiboheadline.selectcity.adapter.CityGridAdapter;
import com.sina.app.weiboheadline.selectcity.manager.CityManager;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.selectcity.view.SearchCityBar;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.fragment.PageFragment;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.BasicDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityFragment extends PageFragment {
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected GridLayoutManager spanLayoutManager;
    protected CityGridAdapter adapter;
    protected SearchCityBar searchBar;

    /**
     * This is the same list object that CityManager.getCities returns, so adding or removing here
     * changes the manager's list too.
     */
    private List<City> selectedCities;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_select_city, container, false);

        getArguments();
        selectedCities = CityManager.getInstance().getCities();
        initViews(fragmentView);

        return fragmentView;
    }

    private void initViews(View fragmentView) {
        // Two columns: city rows fill one cell, and headers are made to span both through the span
        // lookup set in setupListeners.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        spanLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView = (RecyclerView)fragmentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        SettingsResult.LocalCity localCity = SettingsManager.getInstance().getLocalCity();
        adapter = new CityGridAdapter(localCity, selectedCities);
        recyclerView.setAdapter(adapter);

        // Must run after the adapter exists, since the span lookup and both click listeners read
        // it.
        setupListeners(localCity);

        searchBar = (SearchCityBar) fragmentView.findViewById(R.id.scb_search_bar);
        // Must come after searchBar is found, because updatePositionMap hands the map to searchBar
        // or hides it.
        updatePositionMap(SettingsManager.getInstance().getLocalCity());

        TextView searchBarTv = (TextView) fragmentView.findViewById(R.id.tv_prompt_text);
        searchBar.setTv(searchBarTv);
        searchBar.setSearchListView(recyclerView, layoutManager);
    }

    private void setupListeners(SettingsResult.LocalCity localCity) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Checked first so the header of the chosen block takes the full row, even though
                // its position also falls under the bound below.
                if (adapter.isSelectedHeader(position)) {
                    return 2;
                }

                // Positions up to the number of chosen cities count as the chosen block, one cell
                // each; with 3 chosen cities, positions 0 to 3 return 1 unless isSelectedHeader
                // matched.
                if (position < selectedCities.size() + 1) {
                    return 1;
                }

                // Past the chosen block, letter headers span both columns and city rows take one
                // cell.
                if (adapter.isSectionItem(position)) {
                    return 2;
                }

                return 1;
            }
        });

        SelectCityItemDecoration decoration = new SelectCityItemDecoration(
                thisContext, 1, localCity,
                DisplayUtils.dpToPx(12.0F), 0);
        recyclerView.addItemDecoration(decoration);

        adapter.setItemClickListener(new CityGridAdapter.OnCityClickListener() {

            @Override
            public void onCityClick(View view, int position, City city) {
                // The toast and the AddCityAction log happen on every tap, before the checks below
                // decide whether anything is added.
                CommonUtils2.showShortToast("添加城市：" + city.city_name);
                ActionUtils.saveAction(new AddCityAction());

                if (!city.isSubscribe) {
                    // Caps the chosen list at five; a sixth tap shows the dialog and changes
                    // nothing.
                    if (selectedCities.size() >= 5) {
                        showMaxCountDialog();
                    } else if (!selectedCities.contains(city)) {
                        selectedCities.add(city);
                        // Flags the entry in CityManager's flattened list, found by city_id, which
                        // may be a different object from the tapped one.
                        City localCity = CityManager.getInstance().findCity(city.city_id);
                        localCity.isSubscribe = true;

                        adapter.notifyDataSetChanged();
                        // The chosen block grew by one row, so every letter's start position
                        // shifts and the map must be rebuilt.
                        updatePositionMap(SettingsManager.getInstance().getLocalCity());

                        // The event source is 0 when the activity reports the subscribe flow and
                        // 11 otherwise; the removal handler makes the same choice.
                        int from = ((SelectCityActivity)getActivity()).isFromSubscribeFlow()
                                ? 0 : 11;
                        EventBus.getDefault().post(new CateSelection(from, new Cate(city)));
                    }
                }

            }

        });

        adapter.setSelectedClickListener(new CityGridAdapter.OnSelectedCityClickListener() {
            @Override
            public void onSelectedCityClick(View view, int position, City city) {
                // Removal uses City.equals, so it matches by city_id. The entry is removed and the
                // grid refreshed even when no indexed entry is found, but the event only happens
                // when one is.
                selectedCities.remove(city);
                adapter.notifyDataSetChanged();
                updatePositionMap(SettingsManager.getInstance().getLocalCity());

                // Clears the flag on the flattened-list entry found by city_id, and the
                // IndexedCate event is built from that entry rather than the tapped one.
                City localCity = CityManager.getInstance().findCity(city.city_id);
                if (localCity != null) {
                    localCity.isSubscribe = false;
                    adapter.notifyDataSetChanged();

                    int from = ((SelectCityActivity)getActivity()).isFromSubscribeFlow()
                            ? 0 : 11;
                    EventBus.getDefault().post(new IndexedCate(from, new Cate(localCity)));
                }
            }
        });
    }

    /**
     * The limit of five in the message matches the size check in onCityClick; the confirm button
     * only shows a toast.
     */
    void showMaxCountDialog() {
        BasicDialog.Builder builder = new BasicDialog.Builder(thisContext);
        builder.setMessage("亲，最多只能添加\n5个城市哦")
                .setConfirmButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtils2.showShortToast("点击了确定");
                            }
                        }).create().show();
    }

    /**
     * Maps each index letter to the adapter position where its section starts, beginning after the
     * chosen block as reported by adapter.getSelectedCount and growing by each section's row
     * count. When localCity is null nothing changes, not even the search bar.
     */
    private void updatePositionMap(SettingsResult.LocalCity localCity) {
        // not reset per letter: a letter without a case keeps the previous count
        int count = 0;
        if (localCity != null) {
            Map<String, Integer> positionMap = new HashMap<>();
            String[] alphaBets = SearchCityBar.indexLetters;

            int currentPosition = adapter.getSelectedCount();
            for (int i = 0; i < alphaBets.length; i++) {
                // Records the letter's start before its own rows are added.
                positionMap.put(alphaBets[i], currentPosition);

                switch (i) {
                    case 0:
                        count = countSectionRows(localCity.A);
                        break;
                    case 1:
                        count = countSectionRows(localCity.B);
                        break;
                    case 2:
                        count = countSectionRows(localCity.C);
                        break;
                    case 3:
                        count = countSectionRows(localCity.D);
                        break;
                    case 4:
                        count = countSectionRows(localCity.E);
                        break;
                    case 5:
                        count = countSectionRows(localCity.F);
                        break;
                    case 6:
                        count = countSectionRows(localCity.G);
                        break;
                    case 7:
                        count = countSectionRows(localCity.H);
                        break;
                    case 8:
                        count = countSectionRows(localCity.I);
                        break;
                    case 9:
                        count = countSectionRows(localCity.J);
                        break;
                    case 10:
                        count = countSectionRows(localCity.K);
                        break;
                    case 11:
                        count = countSectionRows(localCity.L);
                        break;
                    case 12:
                        count = countSectionRows(localCity.M);
                        break;
                    case 13:
                        count = countSectionRows(localCity.N);
                        break;
                    case 14:
                        count = countSectionRows(localCity.O);
                        break;
                    case 15:
                        count = countSectionRows(localCity.P);
                        break;
                    case 16:
                        count = countSectionRows(localCity.Q);
                        break;
                    case 17:
                        count = countSectionRows(localCity.R);
                        break;
                    case 18:
                        count = countSectionRows(localCity.S);
                        break;
                    case 19:
                        count = countSectionRows(localCity.T);
                        break;
                    case 20:
                        count = countSectionRows(localCity.U);
                        break;
                    case 21:
                        count = countSectionRows(localCity.V);
                        break;
                    case 22:
                        count = countSectionRows(localCity.W);
                        break;
                    case 23:
                        count = countSectionRows(localCity.X);
                        break;
                    case 24:
                        count = countSectionRows(localCity.Y);
                        break;
                    default:
                        break;
                }
                currentPosition += count;
                // An empty letter points at the previous letter's start. For example, with a start
                // of 4, A holding 3 cities (4 rows) and B none, A maps to 4, B is moved from 8 to
                // A's 4, and C maps to 8. A run of empty letters all fall back to the last letter
                // that had rows.
                if (i > 0 && count == 0) {
                    int position = positionMap.get(alphaBets[i - 1]);
                    positionMap.put(alphaBets[i], position);
                }
            }

            // The bar is hidden only when the chosen block and every section add up to zero rows;
            // a nonzero start from getSelectedCount alone keeps it shown.
            if (currentPosition > 0) {
                searchBar.setPositionMap(positionMap);
            } else {
                searchBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Rows a section takes in the grid: one header plus one per city, or 0 when the list is null
     * or empty; 3 cities give 4.
     */
    int countSectionRows(List<City> list) {
        if (list != null) {
            int size = list.size();
            return size==0 ? 0 : (1 + size);
        }
        return 0;
    }
}
