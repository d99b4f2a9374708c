// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

/**
 * Marks the kit's adapters; SimpleClickListener is typed by it and gets the adapter of the
 * RecyclerView it is attached to.
 */
public interface IRecyclerView {
}
