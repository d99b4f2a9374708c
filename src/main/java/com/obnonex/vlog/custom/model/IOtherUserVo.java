/*
 * Lets a model expose its user object, typed as OtherUserVo or a subclass.
 */
package com.obnonex.vlog.custom.model;

import com.obnonex.vlog.home.model.OtherUserVo;

public interface IOtherUserVo<T extends OtherUserVo>{
    T getUser();
}
