package com.zenbefen.android.factory.eline;

import com.zenbefen.android.factory.base.ModuleActivity;

/**
 * 单独打开的会员登录页：按 "extra" 中的 sign 装入该模块的碎片（未登录时为 LoginFragment），
 * LoginFragment 在此页中自带返回键的标题栏。
 */
public class LoginForElineActivity extends ModuleActivity {
}
