/*
 * Feeds a RecyclerView with an optional block of already-chosen cities followed by the full city
 * list built from a LocalCity. When selectedCities is non-empty, position 0 is a header, positions
 * 1..n are the chosen cities, and the remaining positions map to the city list shifted by
 * getSelectedCount. getItemViewType yields 0 for chosen cities, 1 for section labels and the
 * header, and 2 for plain cities. onCreateViewHolder and CityViewHolder use that type to inflate
 * and wire views. Clicks go to two caller-supplied listeners; a plain-city click passes a copy of
 * the City.
 */
package com.sina.app.weiboheadline.selectcity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.selectcity.manager.CityManager;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.utils.CommonUtils2;

import java.util.List;

public class CityGridAdapter extends RecyclerView.Adapter<CityGridAdapter.CityViewHolder> {

    private List<City> cities;

    /**
     * Holds the caller's list reference as given, so changes the caller makes show up after the
     * caller notifies the adapter.
     */
    private List<City> selectedCities;//已选择中的城市


    public CityGridAdapter(SettingsResult.LocalCity localCity, List<City> selectedCities) {
        this.cities = CityManager.getInstance().buildLocalCities(localCity);
        this.selectedCities = selectedCities;
    }

    /**
     * Only checks the index; getItemViewType tests it first, so position 0 always gets view type
     * 1, even when no cities are selected.
     */
    public boolean isSelectedHeader(int position) {
        return position == 0;
    }


    /**
     * Meaningful only for positions at or after the selected block, since it indexes the city list
     * through toCityIndex; itemType 1 marks a section label.
     */
    public boolean isSectionItem(int position) {
        int cityIndex = toCityIndex(position);
        City city = this.cities.get(cityIndex);
        return city != null && city.itemType == 1;
    }

    /**
     * Removes the header-plus-selected offset; with 2 selected cities the offset is 3, so position
     * 5 maps to city index 2.
     */
    public int toCityIndex(int index) {
        index = index - getSelectedCount();
        return index;
    }

    @Override
    public CityViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View viewGroupItem;
        if (viewType == 0) {
            viewGroupItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selected_city, viewGroup, false);
            return new CityViewHolder(viewType, viewGroupItem);
        } else if (viewType == 1) {
            viewGroupItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_city_section, viewGroup, false);
            return new CityViewHolder(viewType, viewGroupItem);
        } else {
            viewGroupItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_city, viewGroup, false);
            return new CityViewHolder(viewType, viewGroupItem);
        }
    }

    @Override
    public void onBindViewHolder(final CityViewHolder _holder, final int position) {
        LogPrinter.logVerbose("CityGridAdapter", "Element " + position + " set.");

        // Position p inside the selected block shows selectedCities[p - 1] because the header sits
        // at 0; for example position 1 shows the first selected city.
        if (selectedCities.size() > 0 && isSelectedHeader(position)) {//已选择城市头
            _holder.getSectionText().setText("已添加城市");
            return;
        } else if (selectedCities.size() > 0 && position < getSelectedCount()) {//已选择城市项
            final City selectedCity = selectedCities.get(position - 1);
            _holder.getCityText().setText(selectedCity.city_name);
            _holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when the row was bound, not the row's current
                    // layout position.
                    selectedClickListener.onSelectedCityClick(view, position, selectedCity);
                }
            });//选项点击事件
            return;
        }

        int cityIndex = toCityIndex(position);
        final City city = this.cities.get(cityIndex);

        if (isSectionItem(position)) {//分组标签
            _holder.getSectionText().setText(city.sectionName);
        } else {//选择城市项

            // isSubscribe is recomputed on every bind from contains (so City.equals decides) and
            // stored on the shared City object; it only drives the gray or dark text color below.
            if (selectedCities.contains(city)) {
                city.isSubscribe = true;
            } else {
                city.isSubscribe = false;
            }

            _holder.getCityText().setText(city.city_name);

            HeadlineApplication application = HeadlineApplication.getInstance();
            if (city.isSubscribe) {
                _holder.getCityText().setTextColor(application.getResources().getColor(R.color.color_a8afbb));
            } else {
                _holder.getCityText().setTextColor(application.getResources().getColor(R.color.color_233347));
            }

            _holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toast fires on every tap of a plain city.
                    CommonUtils2.showShortToast("click:" + city.city_name);

                    // The position is read at click time, so it reflects moves since binding; the
                    // listener gets a new City built from this one, not the list element.
                    int position = _holder.getLayoutPosition();
                    itemClickListener.onCityClick(view, position, new City(city));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, then the selected block, then the city's own itemType; a
        // city whose itemType is 1 falls through to type 1.
        if (!isSelectedHeader(position)) {
            if (position < getSelectedCount()) {//新增city视图
                return 0;
            }
            if (!isSectionItem(position)) {//categoryItem视图
                return 2;
            }
        }
        return 1;//分区标签视图
    }

    @Override
    public int getItemCount() {
        // The total covers the whole city list plus the header and selected rows, or just the
        // cities when nothing is selected.
        return cities.size() + getSelectedCount();
    }

    public int getSelectedCount() {
        // The extra 1 counts the header row; a null or empty list adds no rows at all.
        return (selectedCities == null || selectedCities.size() == 0) ? 0 : selectedCities.size() + 1;
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView  cityText;
        private TextView  sectionText;
        private ImageView deleteButton;

        /**
         * Looks up only the views its layout type has; sectionText exists only for type 1,
         * deleteButton only for types other than 1 and 2.
         */
        public CityViewHolder(int _viewType, View view) {
            super(view);
            if (_viewType == 1) {//分区标题
                this.sectionText = (TextView) view.findViewById(R.id.tv_section_name);
            } else if (_viewType == 2) {//分区自己控件
                this.cityText = (TextView) view.findViewById(R.id.tv_city_name);
            } else {      //新增控件（已选择城市）
                this.cityText = (TextView) view.findViewById(R.id.tv_city_name);
                this.deleteButton = (ImageView) view.findViewById(R.id.iv_del_city);
                LogPrinter.logInfo("CityGridAdapter", "item:" + _viewType + ",不处理");
            }
        }

        public TextView getCityText() {
            return cityText;
        }

        public TextView getSectionText() {
            return sectionText;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }
    }


    /**
     * Filled through the setters below and called directly from the click handlers created in
     * onBindViewHolder.
     */
    private OnCityClickListener         itemClickListener;
    private OnSelectedCityClickListener selectedClickListener;

    public void setItemClickListener(OnCityClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedClickListener(OnSelectedCityClickListener selectedClickListener) {
        this.selectedClickListener = selectedClickListener;
    }


    public interface OnSelectedCityClickListener {
        public void onSelectedCityClick(View view, int position, City city);
    }


    public interface OnCityClickListener {
        public void onCityClick(View view, int position, City city);
    }

}
