package tortenia

/**
 * Represents possible date validation errors in the Baby Club flow.
 */
enum class DateError {
    /**
     * Held in TorteNiaJoinState.dateError, where null means no date error.
     */
    INVALID_DATE,

    INVALID_PREGNANCY,

    ALREADY_PREGNANT
}
