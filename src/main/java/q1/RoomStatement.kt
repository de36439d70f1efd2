package q1

typealias RoomStatement = androidx.room.RoomSQLiteQuery
