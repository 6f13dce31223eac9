/*
 * Shared category fields for picker lists, where the picker text for each entry is name.
 * CategoryResponse's categories and brands both inherit this.
 */
package com.bratarel.life.model.response;

public class BaseCategoryMode implements com.bigkoo.pickerview.model.IPickerViewData {
        public long id;
        public String name;
        public String keywords;
        public String description;
        public long parentId;
        public String iconUrl;

        public String getPickerViewText() {
            return name;
        }
    }
