package com.galrafen.you.libs.utils.image;

import java.util.List;

/**
 * 选择结果回调
 */
public interface Callback {

    /**
     * @param message 错误信息，成功时为 null
     * @param items   选择结果
     */
    void callback(String message, List<ImageItem> items);

}
