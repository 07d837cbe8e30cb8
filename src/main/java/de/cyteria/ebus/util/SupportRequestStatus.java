package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The status of support request processing.
 * In principle, every status can be set by customer or support staff.
 * The code is simpler if not every distinct finishing state is an own enum value.
 * So there just are the enum values for the reasons of finish. The gettter provides the information which of the finishing states are allowed,
 * and the application logic provides the restrictions where a finishing reason can be taken, e.g. maybe the Customer should not claim a reason only the support staff is aware of.
 * The methods provide the means to connect to the database.
#ABI(boolean) true
 */
public enum SupportRequestStatus implements IdEnumI18n<SupportRequestStatus> {
	/**
	 * Ids are ordinals and final states sit between non-final ones, so new constants belong at the
	 * end.
	 */
	PENDING(false), PREPARING(false),
	CANCELLED_C(true), CANCELLED_S(true),// Terminal states
	SETUP(false), OPEN(false),
	ABORTED_C(true), ABORTED_S(true),
	ACTIVE(false),
	FINISHED_C(true), FINISHED_S(true);// Terminal states

	public final boolean isFinal;

	public final boolean isFinal() {
		return isFinal;
	}

	/**
	 * PENDING and PREPARING may be cancelled and move back and forth. SETUP goes back to PREPARING
	 * or on to OPEN, OPEN is aborted or becomes ACTIVE, and ACTIVE only finishes. Final states
	 * have no follow state, and no state follows itself.
	 */
	public final boolean isPossibleFollowState(SupportRequestStatus other) {
		switch (this) {
			case PENDING:
				return other == CANCELLED_C || other == CANCELLED_S || other == PREPARING;
			case PREPARING:
				return other ==CANCELLED_C || other == CANCELLED_S || other == SETUP || other==PENDING;
			case SETUP:
				return other == PREPARING || other == OPEN;
			case OPEN:
				return other == ABORTED_C || other == ABORTED_S || other == ACTIVE;
			case ACTIVE:
				return other == FINISHED_C || other == FINISHED_S;
		}
		return false;
	}

	/**
	 * Final states map to themselves; SETUP has no end state, so empty comes back.
	 */
	public final Optional<SupportRequestStatus> getCustomerEndState() {
		if (isFinal) {
			return Optional.of(this);
		}
		switch (this) {
			case PREPARING:
			case PENDING:
				return Optional.of(CANCELLED_C);
			case OPEN:
				return Optional.of(ABORTED_C);
			case ACTIVE:
				return Optional.of(FINISHED_C);
		}
		return Optional.empty();
	}

	/**
	 * Same mapping as the customer variant, using the _S states.
	 */
	public final Optional<SupportRequestStatus> getSupportStaffEndState() {
		if (isFinal) {
			return Optional.of(this);
		}
		switch (this) {
			case PREPARING:
			case PENDING:
				return Optional.of(CANCELLED_S);
			case OPEN:
				return Optional.of(ABORTED_S);
			case ACTIVE:
				return Optional.of(FINISHED_S);
		}
		return Optional.empty();
	}

	@Override
	public int id() {
		return ordinal();
	}

	private SupportRequestStatus(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * In declaration order; the list is unmodifiable.
	 */
	public static List<SupportRequestStatus> finalStates() {
		return Stream.of(values()).filter(SupportRequestStatus::isFinal).toList();
	}

	public static List<SupportRequestStatus> nonFinalStates() {
		return Stream.of(values()).filter(Predicate.not(SupportRequestStatus::isFinal)).toList();
	}

	public static SupportRequestStatus forId(int id, SupportRequestStatus def) {
		return Optional.ofNullable(IdEnum.forId(id, SupportRequestStatus.class)).orElse(def);
	}

}
