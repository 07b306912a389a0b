package app.offers

/**
 * One step of the offers domain: takes its parameters, gives its result. A use case called in
 * another way (StoreDismissedBannersUseCase.dismiss) leaves execute as it is, which refuses.
 */
abstract class UseCase<out R, in P> {
    open suspend fun execute(params: P): R = throw UnsupportedOperationException("${javaClass.simpleName}.execute")
}
