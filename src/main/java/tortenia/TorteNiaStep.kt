package tortenia

/**
 * Represents the different steps in the Baby Club join flow.
 */
enum class TorteNiaStep {
    /**
     * Initial step of the flow.
     */
    BIRTH_DATE,

    /**
     * TorteNiaJoinState starts at BIRTH_DATE, so the flow begins there.
     */
    BABY_NO_GIFT,

    BABY_WITH_GIFT,

    BABY_PREGNANCY,

    ACTIVATED_GIFT,

    ACTIVATED_NO_GIFT
}
