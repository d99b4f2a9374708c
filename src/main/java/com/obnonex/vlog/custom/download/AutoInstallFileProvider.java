/*
 * Subclass that adds nothing to FileProvider, giving the install provider its own class.
 */
package com.obnonex.vlog.custom.download;

import androidx.core.content.FileProvider;

public class AutoInstallFileProvider extends FileProvider {

}
