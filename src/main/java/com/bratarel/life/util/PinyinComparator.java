/*
 * Orders brands by their spell strings using String.compareTo, which compares char codes
 * case-sensitively; a null spell throws NullPointerException.
 */
package com.bratarel.life.util;

import com.bratarel.life.model.response.GoodsFiltrateBrandModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GoodsFiltrateBrandModel.Brand> {

    @Override
    public int compare(GoodsFiltrateBrandModel.Brand o1, GoodsFiltrateBrandModel.Brand o2) {
        // sort brands by their pinyin spelling
        return o1.spell.compareTo(o2.spell);
    }
}
