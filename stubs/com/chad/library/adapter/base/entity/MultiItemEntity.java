// Stand-in for BaseRecyclerViewAdapterHelper 2.x MultiItemEntity (2.x was never published to Maven Central).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
