/*
 * Defines a closed set of configuration key constants with no fields, constructors or methods, so
 * each constant carries only its identity, its name and its ordinal. Any value tied to a key has
 * to be held elsewhere, and code that looks a key up by string depends on the exact spelling of
 * these identifiers.
 */
package app.di

/**
 * valueOf is case-sensitive and throws IllegalArgumentException for an unknown string, so mixed
 * spellings such as ApiBaseUrl next to WebViewBaseURL must be matched exactly; renaming a constant
 * also changes its name() string.
 */
enum class AppConfigKey {
    /**
     * Ordinals follow declaration order from zero, so ApiBaseUrl is 0 and AdobeApiKey is 1;
     * inserting or reordering constants shifts the ordinals of those below and the order of
     * entries.
     */
    ApiBaseUrl, AdobeApiKey, AdobeMarketingHost, AdobeTrackingHost,

    /**
     * Blank lines and grouping on one line are layout only and have no effect on ordinals or
     * names.
     */
    BaseUrl, CartUrl, OrdersUrl, OrderDetailUrl, WebViewBaseURL, WhiteListWebViewBaseURLs, BaseUrlImages,

    MobileView, ShowPDP, LegalInfoUrl, OpenHttpExternal,

    RemoveVoucherExpirationDate, ShouldDisableCerberusMonitoring,

    DefaultLatitude, DefaultLongitude,

    OrderConfirmationInterceptPath, LoginInterceptPath, InterceptCategoriesPath, CheckoutInterceptPath, CartInterceptPath,

    Disclaimer, PriceFormatValueCountry, IsActiveShowLoginPwd, MustBeLoggedIn, AvailableLanguages,

    HomeInstituteUrl, HomepageProductsType2, LoyaltyProgramUrl,
    ShopsWarningMessage,
    CartReminderDelay,
    PrivacyPolicyURL,
    LoyaltyCardURL,
    DailyDealsURL,
    FastlaneUrl,
    DefaultCategoryFacet,
    ImpressumUrl,
    PowerReviewsMerchant,
    PowerReviewsApiKey,
    OneTrustAppIdSecret,
    OneTrustCDNLocation,
    OneTrustLanguageCode,
    OneTrustSDKIds,
    OneTrustEnabled,
    RunningGuyUrl,
    RunningGuyButtonUrl,
    ShowSelveRelInPDP,
    HomePageCacheExpirationMs,
    EnableBarcodeScanner,
    CheckBundleSize,
    MaxBundleSizeKB,
    HomeLastOrderAvailableStatuses,
    PaymentReturnUrls,
    OrderConfirmationURL,
    AppRegisterUrl,
    AppHomeUrl,
    ChangePasswordUrl,
    AddToCartUrl,
    HomeUrl,
    PaymentProvidersDomains,
    ShoppingNavigationControlsDisableURLs, NavigationURL, ApiVersion, BaseSiteId, ShouldUseNativeCategories,
    MaxHomePromoBannersBlockSize, ShouldEnableMaxHomePromoBannersBlockSize, CustomerServiceNumber,
    CustomerServiceWebAddress, CustomerServiceForgottenEmail, RegistrationAgeAlert, GandalfAccountUrl,
    GandalfFoldersUrl, GenericGandalfPageUrl, NotificationsChannels, PLPMasterBrandNameFacetCode,
    PLPSubCategoriesFacetCode, PLPFilterMenuFacetCodesToNavigate, CatalogId, CatalogVersionId,
    MedicalInformationCertificationsComponentId, MedicalGuideChatUrl, NavigationUrlPath,
    DeleteAccountParameters, PrivacyPolicyURLPath, TermsAndConditionsURLPath, LegalInfoURLPath,
    PaymentSupportedMethods, TaxonomyDefaultTab, PromoTaxonomyPath, TaxonomyCarouselElementsNumber,
    TaxonomyBottomTextBanner, TaxonomyFreeShippingTextBanner, TaxonomyFreeShippingBanner, GandalfHomePageUrl,
    URLBlackList, CriteoBaseUrl, CriteoPartnerIdKeys, CriteoDefaultProductRenderPositions,
    CriteoDefaultMidBannerRenderPosition, CriteoSponsoredGridAdPosition, CriteoSponsoredGridPrdPosition,
    ShouldEnableCriteoNoLog, CriteoDebugCustomCookies, CriteoEnabled, CriteoDefaultPartnerId, FolderUrl,
    MyKvClubUrl, MyKvClubPaths, PurchasedProductsInOfferPaths, PurchasedProductsPaths, HiddenFacets,
    MedGuideCategoryCodes, MedGuideUrl, MedGuideProductUrl, AdyenClientKey, PDPLastViewedProductsMaxNumber,
    GardetorBaseUrl, GardetorAnalyticsBaseUrl, GardetorAnalyticsClientName, GardetorIsEnabled,
    PDPPromotedProductsMaxNumber, ReturnProductsURL, PickupAllowedDeliveryModes,
    ShouldCartShowBasePriceWithFullDiscount, MaxPurchasedProductsCarousel,

    PTLPFreeShippingCategoryUid, PTLPDayAndWeekendPromotionsCategoryUid, PTLPOnlyInStoreCategoryUid,

    EnableAppReview,
    EngagementEnabledUrls, EngagementCampaignConsentId, EngagementCampaignPublicKey,
    EngagementModulus,
    MaintenanceURLBlackFriday,

    TestLoyaltyCampaignURL, TestLoyaltyCampaignShouldDisplayEntryPointButton,

    AdjustAppTokenKey, AdjustSignUpEventTokenKey, AdjustLoginEventTokenKey,
    AdjustActivateMemberCardEventTokenKey, AdjustPurchaseEventTokenKey, ShouldDisableAkamaiMonitoring,
    QueueItEnabled, QueueItAliasId, QueueItCustomerId, QueueItLayoutName, MaintenanceType,
    AdjustMetaReferrerToken, ClubCash4PointsDetailsImageURL, IsCartBuyAgainEnabled,
    /**
     * As the last constant it has the highest ordinal; a constant added after it needs a comma
     * here, and since the enum has no body no semicolon is required.
     */
    GandalfLastOrderComponentOrdersCount

}
