package core

import core.config.CoreModuleConfig
import gandalf.GandalfRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/** The CMS core: one GandalfRepository (its page cache) for every CMS page repository. */
fun createCoreModule(config: CoreModuleConfig): Module = module {
    single { GandalfRepository() }
}
