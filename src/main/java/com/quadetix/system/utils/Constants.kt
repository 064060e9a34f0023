/*
 * Holds shared constants: numeric result codes, plain string keys, a fixed page size of 15, and
 * the addresses of the agreement and about pages.
 */
package com.quadetix.system.utils

/**
 * 项目内用到的常量
 */
object Constants {

    const val CODE_SUCCESS = 0//"操作成功"
    const val CODE_FAIL = 400//"操作失败"
    const val CODE_AUTHENTICATE_ERROR = 4001//"请先认证和实名"
    const val CODE_NOT_LOGIN = 4002 //"未登录"
    const val CODE_PARAMS_ERROR = 1001 //"参数错误"
    const val CODE_SURE_YEW = 4504

    /**
     * Key strings, each equal to its own name in lowercase.
     */
    const val TYPE = "type"
    const val TAB = "tab"
    const val NAME = "name"
    const val ID = "id"
    const val ID_SUB = "id_sub"
    const val SEARCH_HISTORY = "search_history"
    const val IS_AGREE_AGREEMENT = "is_agree_agreement"
    const val ACCESS_TOKEN = "access_token"
    const val IS_LOGIN = "is_login"
    const val DATA = "data"
    const val PAGE_SIZE = 15
    const val USER_INFO = "user_info"

    //协议
    const val URL = "url"
    const val URL_AGREEMENT = "http://web.app.example:60680/privacy.html"
    //关于
    const val URL_ABOUT = "https://admin.app.example/intro.html"
}
