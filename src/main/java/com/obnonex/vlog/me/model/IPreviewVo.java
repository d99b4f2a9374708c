/*
 * Lets preview code accept any item that can supply an image URL, such as AlbumVo or PreviewVo.
 */
package com.obnonex.vlog.me.model;

public interface IPreviewVo {
    String getUrl();
}
