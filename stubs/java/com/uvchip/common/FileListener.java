// Stand-in for the uvchip media center's com.uvchip.common.FileListener: only passed along as a type by the callers.
package com.uvchip.common;

public interface FileListener {
}
