/*
 * Rewrites a class file through an ASM ClassNode tree. enhanceBytes first walks the superclass
 * chain with the ByteLoader to decide whether the class descends from PERSISTENT_OBJECT. It then
 * adds a count method and four methods, each generated by indexMethod, that dispatch on a field
 * index, adds GRAPH_MEMBER to the interfaces and writes the class. Indexes cover the superclass's
 * fields first, then the class's own qualifying fields in declaration order. The writer computes
 * only the maximum stack and locals, so the generated code emits its own stack map frames.
 */
package com.calnolio.imdb.imdbenhancer.ASM;

import com.calnolio.imdb.imdbenhancer.ByteLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Makes the classes of a module persistent: a class below DefaultPersistentObject gets field access
 * by index (the methods of DefaultObjectGraphMember) for its own instance fields that are neither
 * final nor transient, numbered after those of its superclass. Other classes, and classes that
 * already have these methods, are returned unchanged.
 */
public class ASMEnhancer implements Opcodes {
	private static final String PERSISTENT_OBJECT = "ln/imdb/persistent/DefaultPersistentObject";
	private static final String GRAPH_MEMBER = "ln/imdb/snapshot/api/DefaultObjectGraphMember";
	private static final String COUNT = "_ln_getFieldCount";

	/**
	 * @param bytes      the class file
	 * @param byteLoader gives the class files of the superclasses
	 * @param swapFields whether the fields of the class are kept as swap data
	 * @return the enhanced class file
	 * @throws IllegalStateException if a superclass can't be read
	 */
	public byte[] enhanceBytes(byte[] bytes, ByteLoader byteLoader, boolean swapFields) {
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, 0);
		// An interface, a class that already declares the count method, or a class outside the
		// persistent hierarchy comes back as the same array.
		if ((node.access & ACC_INTERFACE) != 0 || declares(node, COUNT) || !isPersistent(node.superName, byteLoader)) {
			return bytes;
		}
		List<FieldNode> fields = new ArrayList<>();
		for (FieldNode field : node.fields) {
			// Static, final and transient fields are all left out, and declaration order fixes
			// each remaining field's index.
			if ((field.access & (ACC_STATIC | ACC_FINAL | ACC_TRANSIENT)) == 0) {
				fields.add(field);
			}
		}
		// False for a direct subclass of PERSISTENT_OBJECT, whose inherited count is the constant
		// 0; otherwise the generated code calls the superclass's own versions of these methods,
		// which the superclass must have at run time.
		boolean inherits = !PERSISTENT_OBJECT.equals(node.superName);

		MethodVisitor count = node.visitMethod(ACC_PUBLIC, COUNT, "()I", null, null);
		count.visitCode();
		// The generated count is the superclass's count plus the own fields, so 3 inherited and 2
		// own give 5.
		pushFieldCountOfSuper(count, node, inherits);
		push(count, fields.size());
		count.visitInsn(IADD);
		count.visitInsn(IRETURN);
		// These are placeholder values; COMPUTE_MAXS on the writer recomputes them.
		count.visitMaxs(0, 0);
		count.visitEnd();

		// Reads the field of this and boxes a primitive, so an int field goes through
		// Integer.valueOf.
		indexMethod(node, fields, inherits, "_ln_getFieldValue", "(I)Ljava/lang/Object;", ARETURN, (mv, field) -> {
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, node.name, field.name, field.desc);
			box(mv, Type.getType(field.desc));
		});
		// Slot 2 holds the Object argument; unbox casts it and, for a primitive field, calls a
		// method such as intValue before the value is stored.
		indexMethod(node, fields, inherits, "_ln_setFieldValue", "(ILjava/lang/Object;)V", RETURN, (mv, field) -> {
			mv.visitVarInsn(ALOAD, 0);
			mv.visitVarInsn(ALOAD, 2);
			unbox(mv, Type.getType(field.desc));
			mv.visitFieldInsn(PUTFIELD, node.name, field.name, field.desc);
		});
		indexMethod(node, fields, inherits, "_ln_getFieldName", "(I)Ljava/lang/String;", ARETURN, (mv, field) -> mv.visitLdcInsn(field.name));
		// Every own field reports the same flag, taken from the swapFields argument.
		indexMethod(node, fields, inherits, "_ln_isSwappedField", "(I)Z", IRETURN, (mv, field) -> push(mv, swapFields ? 1 : 0));

		// Skips the interface when the class already lists it, so it is not listed twice.
		if (!node.interfaces.contains(GRAPH_MEMBER)) {
			node.interfaces.add(GRAPH_MEMBER);
		}
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		node.accept(writer);
		return writer.toByteArray();
	}

	/**
	 * Emits the code for one field's case and leaves the value the method returns on the stack, or
	 * nothing for a void method.
	 */
	private interface FieldCase {
		void emit(MethodVisitor mv, FieldNode field);
	}

	/**
	 * A method that takes the field index first: indexes below the superclass's count go to the
	 * superclass, the others select one of the fields; any other index throws IllegalStateException.
	 */
	private static void indexMethod(ClassNode node, List<FieldNode> fields, boolean inherits, String name, String desc, int returnOpcode, FieldCase fieldCase) {
		MethodVisitor mv = node.visitMethod(ACC_PUBLIC, name, desc, null, null);
		mv.visitCode();
		Label own = new Label();
		Label wrong = new Label();
		// Indexes below the superclass's count are passed on: with 3 inherited fields, index 1
		// goes to the superclass and index 4 stays here.
		if (inherits) {
			mv.visitVarInsn(ILOAD, 1);
			pushFieldCountOfSuper(mv, node, true);
			mv.visitJumpInsn(IF_ICMPGE, own);
			mv.visitVarInsn(ALOAD, 0);
			// Reloads the arguments: slot 1 is the int index and any later slot holds an Object,
			// which is true of every descriptor passed in here.
			for (int slot = 1; slot <= Type.getArgumentTypes(desc).length; slot++) {
				mv.visitVarInsn(slot == 1 ? ILOAD : ALOAD, slot);
			}
			mv.visitMethodInsn(INVOKESPECIAL, node.superName, name, desc, false);
			mv.visitInsn(returnOpcode);
			mv.visitLabel(own);
			// The writer does not compute frames, so each jump target gets an F_SAME frame, which
			// is valid because the locals and the stack match the method's entry.
			mv.visitFrame(F_SAME, 0, null, 0, null);
		}
		if (fields.isEmpty()) {
			mv.visitJumpInsn(GOTO, wrong);
		} else {
			// Shifts the index to the own fields: with 3 inherited and 2 own, index 4 becomes 1
			// and selects the second field, while index 5 becomes 2 and, like any negative result,
			// falls to the wrong label.
			mv.visitVarInsn(ILOAD, 1);
			pushFieldCountOfSuper(mv, node, inherits);
			mv.visitInsn(ISUB);
			Label[] cases = new Label[fields.size()];
			for (int i = 0; i < cases.length; i++) {
				cases[i] = new Label();
			}
			mv.visitTableSwitchInsn(0, cases.length - 1, wrong, cases);
			for (int i = 0; i < cases.length; i++) {
				mv.visitLabel(cases[i]);
				mv.visitFrame(F_SAME, 0, null, 0, null);
				fieldCase.emit(mv, fields.get(i));
				mv.visitInsn(returnOpcode);
			}
		}
		mv.visitLabel(wrong);
		mv.visitFrame(F_SAME, 0, null, 0, null);
		// Builds a new IllegalStateException whose message comes from a StringBuilder starting
		// with "wrong index: ", then throws it.
		mv.visitTypeInsn(NEW, "java/lang/IllegalStateException");
		mv.visitInsn(DUP);
		mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
		mv.visitInsn(DUP);
		mv.visitLdcInsn("wrong index: ");
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "(Ljava/lang/String;)V", false);
		// Reloads the parameter as it was passed, so the message shows the unshifted index, such
		// as "wrong index: 5".
		mv.visitVarInsn(ILOAD, 1);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "append", "(I)Ljava/lang/StringBuilder;", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/StringBuilder", "toString", "()Ljava/lang/String;", false);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/IllegalStateException", "<init>", "(Ljava/lang/String;)V", false);
		mv.visitInsn(ATHROW);
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	/**
	 * INVOKESPECIAL calls the superclass's implementation directly; a virtual call would reach
	 * this class's own count method and recurse.
	 */
	private static void pushFieldCountOfSuper(MethodVisitor mv, ClassNode node, boolean inherits) {
		if (inherits) {
			mv.visitVarInsn(ALOAD, 0);
			mv.visitMethodInsn(INVOKESPECIAL, node.superName, COUNT, "()I", false);
		} else {
			push(mv, 0);
		}
	}

	/**
	 * Matches the name only, whatever the descriptor is.
	 */
	private static boolean declares(ClassNode node, String methodName) {
		for (MethodNode method : node.methods) {
			if (method.name.equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows superclass names by reading each class file from the ByteLoader, which expects
	 * dotted names; reaching Object, a missing superclass or a class the loader does not know
	 * gives false.
	 */
	private static boolean isPersistent(String superName, ByteLoader byteLoader) {
		String name = superName;
		while (name != null && !name.equals("java/lang/Object")) {
			if (name.equals(PERSISTENT_OBJECT)) {
				return true;
			}
			try (InputStream in = byteLoader.loadBytes(name.replace('/', '.'))) {
				if (in == null) {
					return false;
				}
				name = new ClassReader(in).getSuperName();
			} catch (IOException e) {
				throw new IllegalStateException("could not read class " + name, e);
			}
		}
		return false;
	}

	/**
	 * ICONST_M1 to ICONST_5 are consecutive opcodes, so -1 gives ICONST_M1 and 5 gives ICONST_5;
	 * other values go through SIPUSH.
	 */
	private static void push(MethodVisitor mv, int value) {
		if (value >= -1 && value <= 5) {
			mv.visitInsn(ICONST_0 + value);
		} else {
			mv.visitIntInsn(SIPUSH, value);
		}
	}

	private static void box(MethodVisitor mv, Type type) {
		Type boxed = boxedType(type);
		// Reference types need no boxing and stay as they are.
		if (boxed != null) {
			mv.visitMethodInsn(INVOKESTATIC, boxed.getInternalName(), "valueOf", "(" + type.getDescriptor() + ")" + boxed.getDescriptor(), false);
		}
	}

	private static void unbox(MethodVisitor mv, Type type) {
		Type boxed = boxedType(type);
		if (boxed == null) {
			// For a non-primitive type this is a plain cast, using the descriptor for arrays such
			// as "[I" and the internal name for classes.
			mv.visitTypeInsn(CHECKCAST, type.getSort() == Type.ARRAY ? type.getDescriptor() : type.getInternalName());
		} else {
			mv.visitTypeInsn(CHECKCAST, boxed.getInternalName());
			// For int this casts to Integer and calls intValue with descriptor "()I", because
			// getClassName of a primitive gives its keyword.
			mv.visitMethodInsn(INVOKEVIRTUAL, boxed.getInternalName(), type.getClassName() + "Value", "()" + type.getDescriptor(), false);
		}
	}

	/**
	 * Returns null for object and array types, which is how box and unbox tell them apart from
	 * primitives.
	 */
	private static Type boxedType(Type type) {
		switch (type.getSort()) {
			case Type.BOOLEAN: return Type.getType(Boolean.class);
			case Type.CHAR: return Type.getType(Character.class);
			case Type.BYTE: return Type.getType(Byte.class);
			case Type.SHORT: return Type.getType(Short.class);
			case Type.INT: return Type.getType(Integer.class);
			case Type.FLOAT: return Type.getType(Float.class);
			case Type.LONG: return Type.getType(Long.class);
			case Type.DOUBLE: return Type.getType(Double.class);
			default: return null;
		}
	}
}
