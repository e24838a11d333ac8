package com.ac.adapter;

import com.hyphenate.easeui.domain.EaseUser;

public interface EaseContactListItemClickListener {
    /**
     * on item clicked
     *
     * @param user
     */
    void onListItemClicked(EaseUser user);
}
