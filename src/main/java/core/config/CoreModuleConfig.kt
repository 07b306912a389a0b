package core.config

/** Settings of the CMS core module; it needs none beyond its defaults. */
class CoreModuleConfig

fun coreModuleConfig(): CoreModuleConfig = CoreModuleConfig()
