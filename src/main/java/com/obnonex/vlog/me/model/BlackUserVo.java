/*
 * Reuses OtherUserVo unchanged, giving blocked users a distinct type with the same fields and
 * parsing.
 */
package com.obnonex.vlog.me.model;

import com.obnonex.vlog.home.model.OtherUserVo;

public class BlackUserVo extends OtherUserVo {
}
