package de.cyteria.quarterback.tuple;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** Serializing an IntStringTuple. */
class IntStringTupleTest {

	@Test
	void readsBackWhatWasWritten() throws IOException, ClassNotFoundException {
		final ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		try (ObjectOutputStream out=new ObjectOutputStream(bytes)) {
			out.writeObject(new IntStringTuple(7, "seven"));
		}
		try (ObjectInputStream in=new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertEquals(new IntStringTuple(7, "seven"), in.readObject());
		}
	}
}
