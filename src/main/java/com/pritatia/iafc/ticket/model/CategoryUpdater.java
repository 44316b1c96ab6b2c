/*
 * Replaces a shared category list with incoming categories and resets each category's state flag
 * to false.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.StationCategoryEntity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public final class CategoryUpdater
        implements Consumer {

    final StationLookup model;
    final List categories;
    final Map categoryStates;

    public CategoryUpdater(StationLookup model, List categories, Map categoryStates) {
        this.model = model;
        this.categories = categories;
        this.categoryStates = categoryStates;
    }

    /**
     * Acts only on a list of ten or more entries; a null or shorter list leaves both collections
     * untouched.
     */
    public final void accept(Object obj) throws Exception {
        List<StationCategoryEntity> categories1 = (List) obj;
        if (categories1 != null && categories1.size() > 9) {
            categories.clear();
            for (int i = 0; i < categories1.size(); i++) {
                categories.add(categories1.get(i));
                // Ids absent from the new list keep their old map entries, and a repeated id
                // simply stays false.
                categoryStates.put(categories1.get(i).getId(), false);
            }
        }
    }
}
