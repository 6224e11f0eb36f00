package io.selmelor.wovnkt.pagedata;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EqualizerRepository {
    Object fetchProjectData(Continuation<? super ProjectData> continuation) throws PageDataApi.PageDataApiException, IOException, KeyManagementException, NoSuchAlgorithmException;

    Object fetchScreens(Continuation<? super ScreenList> continuation) throws PageDataApi.PageDataApiException, IOException, KeyManagementException, NoSuchAlgorithmException;

    Object reportValues(Set<String> firstSet, Set<String> secondSet, String text, Continuation<? super Unit> continuation);

    Object fetchPageData(String first, String second, Continuation<? super Pair<PageData, String>> continuation);
}
