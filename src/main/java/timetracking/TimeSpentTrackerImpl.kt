package timetracking

typealias TimeSpentTrackerImpl = timespent.TimeSpentTrackerImpl
