/*
 * Supplies one PictureItemFragment per entry of an already padded picture list to a ViewPager.
 * Each fragment gets both its page position and the index of the picture it stands for in the
 * unpadded list.
 */
package com.sina.app.weiboheadline.operation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.log.Logger;

import java.util.List;

public class EventPictureAdapter extends FragmentPagerAdapter{

    List<AdPicture> picData;

    public EventPictureAdapter(FragmentManager fm, List<AdPicture> picData) {
        super(fm);
        this.picData = picData;
    }

    @Override
    public int getCount() {
        return picData == null ? 0 : picData.size();
    }

    @Override
    public Fragment getItem(int position) {
        int realPosition = position;
        int size = getCount();
        // With n real pictures the list holds n+2 entries. For [C,A,B,C,A] (n=3, size 5), position
        // 0 maps to 5-3=2, position 4 to 0, and position 2 to 1; a single picture keeps its
        // position.
        if(size >1) {
            // the first and last pages are wrap-around copies
            if(position == 0) {
                realPosition = getCount() - 3;
            }else if(position == size-1){
                realPosition = 0;
            }else{
                realPosition = position - 1;
            }
        }
        AdPicture data = picData.get(position);
        return PictureItemFragment.getInstance(picData.get(position).type,picData.get(position).image, data.url, position,realPosition);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug("position Destory",""+position);
        super.destroyItem(container, position, object);
    }
}
