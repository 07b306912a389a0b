package app.offers

/**
 * One step of the offers domain: takes its parameters, gives its result.
 */
abstract class UseCase<out R, in P> {
    abstract suspend fun execute(params: P): R
}
