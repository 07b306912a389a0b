package config

/** An enum whose entries map to a code, e.g. a config key. */
interface CodedEnum {
    fun getCode(): String
}
