/*
 * Enumerates the configuration keys; each key's code is exactly its constant name, so codes change
 * if a constant is renamed.
 */
package com.gartetra.asw.consumer2

import config.CodedEnum

enum class ConfigKey: CodedEnum {
    ApiBaseUrl,
    BaseSiteId,
    ApiVersion,
    ClientSecret,
    ClientIdKey,
    AppStoreURL,
    HardMode,
    Operator,
    AppVersion,
    HardModeV2,
    OperatorV2,
    AppVersionV2,
    Versions,
    CatalogId,
    CatalogVersionId,
    RootCatalogCategoryId,
    TopCategories;

    override fun getCode(): String = this.name
}
