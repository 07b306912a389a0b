package events

/**
 * The kind of content an event is about; sent lower case as content_type.
 */
enum class EventType { COUNTDOWN }
