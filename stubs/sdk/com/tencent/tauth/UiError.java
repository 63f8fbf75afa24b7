// Stand-in for Tencent Open SDK's UiError: the error a QQ request reports (this stand-in never fails).
package com.tencent.tauth;

public class UiError {
}
