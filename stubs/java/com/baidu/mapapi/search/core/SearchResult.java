/* Stand-in for Baidu Map SDK's SearchResult (a search answer and its error code); the SDK has no served package. */
package com.baidu.mapapi.search.core;

/**
 * 检索结果的基类：error 为 NO_ERROR 时才有内容。
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
