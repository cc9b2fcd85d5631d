/*
 * Resolves the four customisable SDK resources (brand, language, privacy dialog and UI) by asking
 * the app Router for an object registered at a fixed path, and falls back to a built-in default
 * implementation when the router gives back null. Each getter does a fresh lookup on every call,
 * and nothing is cached here, so a registration made later is picked up by the next call.
 */
package com.lanrato.riversdk.global.businesscall;

import app.router.Router;
import com.lanrato.riversdk.global.resource.BrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultBrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultLanguageAdapter;
import com.lanrato.riversdk.global.resource.DefaultPrivacyDialogProvider;
import com.lanrato.riversdk.global.resource.DefaultUIAdapter;
import com.lanrato.riversdk.global.resource.LanguageAdapter;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.resource.UIAdapter;

public class AdapterProvider {

    /**
     * Route keys that host code registers its overrides under; changing a value stops any
     * registration made with the old path from being found.
     */
    public static final String BRAND_PATH = "/at37Games/brand";
    public static final String LANGUAGE_PATH = "/at37Games/language";
    public static final String PRIVACY_DIALOG_PATH = "/at37Games/privacyDialog";
    public static final String UI_PATH = "/at37Games/ui";

    public static BrandAdapter getBrandAdapter(){
        // The cast assumes whatever is registered here implements BrandAdapter; an object of
        // another type fails with ClassCastException instead of falling back to the default.
        BrandAdapter adapter = (BrandAdapter) Router.getInstance().createCard(BRAND_PATH).navigate();
        if(adapter == null){
            adapter = new DefaultBrandAdapter();
        }
        return adapter;
    }

    public static LanguageAdapter getLanguageAdapter(){
        LanguageAdapter adapter = (LanguageAdapter) Router.getInstance().createCard(LANGUAGE_PATH).navigate();
        if(adapter == null){
            adapter = new DefaultLanguageAdapter();
        }
        return adapter;
    }

    public static PrivayDialogProvider getPrivacyDialogProvider(){
        PrivayDialogProvider dialogProvider = (PrivayDialogProvider) Router.getInstance().createCard(PRIVACY_DIALOG_PATH).navigate();
        if(dialogProvider == null){
            dialogProvider = new DefaultPrivacyDialogProvider();
        }
        return dialogProvider;
    }

    public static UIAdapter getUiAdapter(){
        UIAdapter uiAdapter = (UIAdapter) Router.getInstance().createCard(UI_PATH).navigate();
        if(uiAdapter == null){
            uiAdapter = new DefaultUIAdapter();
        }
        return uiAdapter;
    }
}
