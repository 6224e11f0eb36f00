package com.talromex.api.result

/**
 * フィールドを持たないレスポンス
 */
class CpssSsoCheckSession
