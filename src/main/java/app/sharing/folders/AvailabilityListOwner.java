package app.sharing.folders;

/** The owner of a list of availability items shown with status labels. */
interface AvailabilityListOwner {
}
