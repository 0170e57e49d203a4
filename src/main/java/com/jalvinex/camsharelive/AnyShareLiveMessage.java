/*
 * Turns datagram messages into bytes and back by reflection, so subclasses only declare fields.
 * Encode writes the type, the id and each field found by Fields through Write. Decode reads the
 * type, looks up its class name in MESSAGE_CLASSES, reads each field of that class through Read
 * and builds the object with Create. Write and Read recurse into lists, maps and nested objects,
 * so both sides must walk the same field list in the same order.
 */
package com.jalvinex.camsharelive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every datagram message: a type code and a message id. The one wire form is the type
 * (int), the message id (long), then each field in declaration (constructor) order: numbers and
 * booleans as is, a String, enum, address, list, map or context object behind a presence flag
 * (enum as ordinal, address as host and port, list and map as size and items, an object as its
 * class name and its own fields).
 */
class AnyShareLiveMessage
{
	public AnyShareLiveMessage(int msgType, long msgId)
	{
		this.msgType = msgType;
		this.msgId = msgId;
	}
	public int GetMsgType()
	{
		return this.msgType;
	}
	public long GetMsgId()
	{
		return this.msgId;
	}

	/**
	 * Left out of Fields' walk, which stops below this class; Encode and Decode handle these two
	 * by hand.
	 */
	private int msgType;
	private long msgId;

	/** Message class of each type code, for decoding. */
	static final Map<Integer, String> MESSAGE_CLASSES = new HashMap<Integer, String>();
	static
	{
		// Each entry is a five-digit type code, a space and the simple class name; the loop below
		// splits at those fixed places, e.g. "21025 MU_UAS_MediaUserHeartBeatMsg" gives 21025 and
		// MU_UAS_MediaUserHeartBeatMsg.
		String[] names = {
			"18001 DAS_MD_CreateMediaMsg", "18002 DAS_MD_CreateMediaAckMsg", "18004 DAS_MD_ReleaseMediaMsg", "18005 DAS_MD_ReleaseMediaAckMsg",
			"18007 DAS_MD_OperateMediaDeviceMsg", "18008 DAS_MD_OperateMediaDeviceAckMsg", "18010 DAS_MD_MediaDeviceRemoveMsg", "18011 DAS_MD_MediaDeviceRemoveAckMsg",
			"18013 DAS_MD_MediaDeviceRegisterRequestMsg", "18014 DAS_MD_MediaDeviceRegisterRequestAckMsg", "18016 DAS_MD_MediaDeviceDeregisterMsg", "18017 DAS_MD_MediaDeviceDeregisterAckMsg",
			"18019 DAS_MD_MediaUserConnectedMsg", "18020 DAS_MD_MediaUserConnectedAckMsg", "18022 DAS_MD_MediaUserDisconnectedMsg", "18023 DAS_MD_MediaUserDisconnectedAckMsg",
			"18501 MD_DAS_MediaDeviceRegisterMsg", "18502 MD_DAS_MediaDeviceRegisterAckMsg", "18507 MD_DAS_MediaDeviceReregisterMsg", "18508 MD_DAS_MediaDeviceReregisterAckMsg",
			"21001 MU_UAS_MediaUserRegisterMsg", "21002 MU_UAS_MediaUserRegisterAckMsg", "21004 MU_UAS_MediaUserDeregisterMsg",
			"21007 MU_UAS_MediaUserReregisterMsg", "21008 MU_UAS_MediaUserReregisterAckMsg", "21010 MU_UAS_CreateMediaMsg", "21011 MU_UAS_CreateMediaAckMsg",
			"21013 MU_UAS_ReleaseMediaMsg", "21014 MU_UAS_ReleaseMediaAckMsg", "21016 MU_UAS_SuspendMediaMsg", "21017 MU_UAS_SuspendMediaAckMsg",
			"21019 MU_UAS_ResumeMediaMsg", "21020 MU_UAS_ResumeMediaAckMsg", "21022 MU_UAS_OperateMediaDeviceMsg", "21023 MU_UAS_OperateMediaDeviceAckMsg",
			"21025 MU_UAS_MediaUserHeartBeatMsg", "21026 MU_UAS_MediaUserHeartBeatAckMsg",
			"21034 MU_UAS_AddFavoriteMediaDeviceMsg", "21035 MU_UAS_AddFavoriteMediaDeviceAckMsg", "21037 MU_UAS_RemoveFavoriteMediaDeviceMsg", "21038 MU_UAS_RemoveFavoriteMediaDeviceAckMsg",
			"21046 MU_UAS_MediaDeviceConfirmMsg", "21047 MU_UAS_MediaDeviceConfirmAckMsg", "21058 MU_UAS_RemoveMediaDeviceFromSystemMsg", "21059 MU_UAS_RemoveMediaDeviceFromSystemAckMsg",
			"21073 MU_UAS_UpdateMediaDeviceToSystemMsg", "21074 MU_UAS_UpdateMediaDeviceToSystemAckMsg", "21075 MU_UAS_UpdateMediaDeviceToSystemAckConfirmMsg",
			"21076 MU_UAS_UpdateMediaUserToSystemMsg", "21077 MU_UAS_UpdateMediaUserToSystemAckMsg", "21078 MU_UAS_UpdateMediaUserToSystemAckConfirmMsg",
			"21079 MU_UAS_UpdateMediaUserMediaDeviceMsg", "21080 MU_UAS_UpdateMediaUserMediaDeviceAckMsg", "21081 MU_UAS_UpdateMediaUserMediaDeviceAckConfirmMsg",
			"21082 MU_UAS_UpdateMediaDeviceMediaUserMsg", "21083 MU_UAS_UpdateMediaDeviceMediaUserAckMsg", "21084 MU_UAS_UpdateMediaDeviceMediaUserAckConfirmMsg",
			"21085 MU_UAS_MediaUserFeedBackMsg", "21086 MU_UAS_MediaUserFeedBackAckMsg", "21091 MU_UAS_MediaUserPasswordMsg", "21092 MU_UAS_MediaUserPasswordAckMsg",
			"21103 MU_UAS_UpdateStorageServiceMsg", "21104 MU_UAS_UpdateStorageServiceAckMsg", "21105 MU_UAS_UpdateStorageServiceAckConfirmMsg",
			"21109 MU_UAS_MediaFilePlayMsg", "21110 MU_UAS_MediaFilePlayAckMsg",
			"21501 UAS_MU_MediaDeviceUpdateMsg", "21502 UAS_MU_MediaDeviceUpdateAckMsg", "21504 UAS_MU_MediaDeviceStateMsg", "21505 UAS_MU_MediaDeviceStateAckMsg",
			"21507 UAS_MU_MediaDeviceUploadMsg", "21508 UAS_MU_MediaDeviceUploadAckMsg", "21510 UAS_MU_MediaDeviceRemoveMsg", "21511 UAS_MU_MediaDeviceRemoveAckMsg",
			"21513 UAS_MU_MediaUserRemoveMsg", "21514 UAS_MU_MediaUserRemoveAckMsg", "21516 UAS_MU_MediaUserRegisterRequestMsg", "21517 UAS_MU_MediaUserRegisterRequestAckMsg",
			"21519 UAS_MU_MediaUserDeregisterMsg", "21520 UAS_MU_MediaUserDeregisterAckMsg", "21522 UAS_MU_UploadMediaUserMediaDeviceMsg", "21523 UAS_MU_UploadMediaUserMediaDeviceAckMsg",
			"21525 UAS_MU_UploadMediaDeviceMediaUserMsg", "21526 UAS_MU_UploadMediaDeviceMediaUserAckMsg", "21528 UAS_MU_ReleaseMediaMsg", "21529 UAS_MU_ReleaseMediaAckMsg",
			"21531 UAS_MU_MessageBoxMessageMsg", "21532 UAS_MU_MessageBoxMessageAckMsg", "21534 UAS_MU_StorageServiceReportMsg", "21535 UAS_MU_StorageServiceReportAckMsg",
			"21537 UAS_MU_StorageServiceExpireMsg", "21538 UAS_MU_StorageServiceExpireAckMsg", "21540 UAS_MU_MediaDeviceActivityMsg", "21541 UAS_MU_MediaDeviceActivityAckMsg",
			"21543 UAS_MU_StorageEventReportMsg", "21544 UAS_MU_StorageEventReportAckMsg",
			"24001 MD_SAP_MediaDeviceAgentAddressMsg", "24002 MD_SAP_MediaDeviceAgentAddressAckMsg", "25001 MU_SAP_MediaUserAgentAddressMsg", "25002 MU_SAP_MediaUserAgentAddressAckMsg"};
		for (String name : names)
			MESSAGE_CLASSES.put(Integer.valueOf(name.substring(0, 5)), name.substring(6));
	}

	/** A request whose reply type the protocol has waits for its reply; acks, confirmations and the rest are answered by nothing. */
	boolean ExpectsReply()
	{
		String name = this.getClass().getSimpleName();
		// Drops the trailing Msg, appends AckMsg and looks for that name among the table's values:
		// MU_UAS_MediaUserHeartBeatMsg gives MU_UAS_MediaUserHeartBeatAckMsg, listed as 21026, so
		// it waits; that ack gives MU_UAS_MediaUserHeartBeatAckAckMsg, not listed, so it does not;
		// MU_UAS_MediaUserDeregisterMsg has no ack listed and does not wait either. containsValue
		// scans the whole table on each call.
		return MESSAGE_CLASSES.containsValue(name.substring(0, name.length() - "Msg".length()) + "AckMsg");
	}

	public byte[] Encode() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(this.msgType);
		out.writeLong(this.msgId);
		// Value reads each field even when private; the field's declared generic type chooses its
		// encoding.
		for (Field field : Fields(this.getClass()))
			Write(out, field.getGenericType(), Value(field, this));
		out.flush();
		return bytes.toByteArray();
	}

	public static AnyShareLiveMessage Decode(byte[] data, int length) throws IOException
	{
		// Only the first length bytes count, since the receive buffer may be larger than the
		// datagram.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
		int type = in.readInt();
		long id = in.readLong();
		String name = MESSAGE_CLASSES.get(type);
		// An unknown type ends decoding with IOException, which the datagram receiver treats as a
		// datagram to drop.
		if (name == null)
			throw new IOException("unknown message type " + type);
		try
		{
			// Table names are simple names, so every message class must live in this class's
			// package.
			Class<?> c = Class.forName(AnyShareLiveMessage.class.getPackage().getName() + "." + name);
			List<Field> fields = Fields(c);
			Object[] values = new Object[fields.size() + 1];
			// The id goes first and the type not at all: each message class needs a constructor
			// whose parameters are the id and then one value per field, in Fields order; the type
			// read above only picks the class.
			values[0] = id;
			for (int i = 0; i < fields.size(); i++)
				values[i + 1] = Read(in, fields.get(i).getGenericType());
			return (AnyShareLiveMessage) Create(c, values);
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
	}

	/** Instance fields of a class and its superclasses below AnyShareLiveMessage, superclass first. */
	private static List<Field> Fields(Class<?> c)
	{
		List<Field> fields = new ArrayList<Field>();
		// Recursion stops at AnyShareLiveMessage, so msgType and msgId, written by hand, are not
		// listed twice.
		if (c.getSuperclass() != null && c.getSuperclass() != Object.class && c.getSuperclass() != AnyShareLiveMessage.class)
			fields.addAll(Fields(c.getSuperclass()));
		// Static, transient and compiler-made fields, such as an inner class's reference to its
		// outer instance, never go on the wire.
		for (Field field : c.getDeclaredFields())
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic())
				fields.add(field);
		return fields;
	}

	private static Object Value(Field field, Object owner) throws IOException
	{
		try
		{
			// Fields may be private, so access checks are turned off; an access failure is
			// rethrown as IOException so callers handle one exception type.
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (IllegalAccessException e)
		{
			throw new IOException(e);
		}
	}

	/** Builds an object through its constructor that takes exactly these values. */
	private static Object Create(Class<?> c, Object[] values) throws IOException
	{
		for (Constructor<?> constructor : c.getDeclaredConstructors())
		{
			// The first constructor with the right parameter count is used, whatever its parameter
			// types; a value of the wrong type fails in newInstance and comes back as IOException.
			if (constructor.getParameterTypes().length == values.length)
			{
				try
				{
					constructor.setAccessible(true);
					return constructor.newInstance(values);
				}
				catch (Exception e)
				{
					throw new IOException(e);
				}
			}
		}
		throw new IOException("no constructor for " + c.getName());
	}

	private static Class<?> Raw(Type type)
	{
		// Strips type arguments, so List<String> is compared as List; plain classes pass through.
		return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
	}

	private static void Write(DataOutputStream out, Type type, Object value) throws IOException
	{
		Class<?> c = Raw(type);
		// Primitive fields always hold a value and are written bare, with no presence flag.
		if (c == long.class) { out.writeLong((Long) value); return; }
		if (c == int.class) { out.writeInt((Integer) value); return; }
		if (c == boolean.class) { out.writeBoolean((Boolean) value); return; }
		if (c == double.class) { out.writeDouble((Double) value); return; }
		// Every other type is preceded by a boolean presence flag; a null writes just false.
		out.writeBoolean(value != null);
		if (value == null)
			return;
		if (c == Long.class) out.writeLong((Long) value);
		else if (c == Integer.class) out.writeInt((Integer) value);
		else if (c == String.class) out.writeUTF((String) value);
		else if (c.isEnum()) out.writeInt(((Enum<?>) value).ordinal());
		else if (InetSocketAddress.class.isAssignableFrom(c))
		{
			InetSocketAddress address = (InetSocketAddress) value;
			// A resolved address is sent as its numeric IP text and an unresolved one as its host
			// name, then the port as an int.
			out.writeUTF(address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostName());
			out.writeInt(address.getPort());
		}
		else if (List.class.isAssignableFrom(c))
		{
			// The item type comes from the field's declared type argument, so list and map fields
			// must be declared with their type arguments.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			out.writeInt(((List<?>) value).size());
			for (Object o : (List<?>) value)
				Write(out, item, o);
		}
		else if (Map.class.isAssignableFrom(c))
		{
			Type[] items = ((ParameterizedType) type).getActualTypeArguments();
			out.writeInt(((Map<?, ?>) value).size());
			// Entries go out in the map's iteration order; Read puts them back into a HashMap,
			// where order does not matter.
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
			{
				Write(out, items[0], entry.getKey());
				Write(out, items[1], entry.getValue());
			}
		}
		else
		{
			// Any other object is written as its runtime class name and its own fields, so a
			// subclass value comes back as that subclass.
			out.writeUTF(value.getClass().getName());
			for (Field field : Fields(value.getClass()))
				Write(out, field.getGenericType(), Value(field, value));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object Read(DataInputStream in, Type type) throws IOException
	{
		Class<?> c = Raw(type);
		if (c == long.class) return in.readLong();
		if (c == int.class) return in.readInt();
		if (c == boolean.class) return in.readBoolean();
		if (c == double.class) return in.readDouble();
		if (!in.readBoolean())
			return null;
		if (c == Long.class) return in.readLong();
		if (c == Integer.class) return in.readInt();
		if (c == String.class) return in.readUTF();
		if (c.isEnum()) return c.getEnumConstants()[in.readInt()];
		if (InetSocketAddress.class.isAssignableFrom(c))
		{
			String host = in.readUTF();
			// This constructor tries to resolve the host, so a name rather than numeric text can
			// mean a lookup on the receiving thread.
			return new InetSocketAddress(host, in.readInt());
		}
		if (List.class.isAssignableFrom(c))
		{
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			int size = in.readInt();
			// Lists always come back as ArrayList and maps as HashMap, whatever implementation the
			// sender held.
			List list = new ArrayList();
			for (int i = 0; i < size; i++)
				list.add(Read(in, item));
			return list;
		}
		if (Map.class.isAssignableFrom(c))
		{
			Type[] items = ((ParameterizedType) type).getActualTypeArguments();
			int size = in.readInt();
			Map map = new HashMap();
			for (int i = 0; i < size; i++)
				map.put(Read(in, items[0]), Read(in, items[1]));
			return map;
		}
		try
		{
			// The class is loaded without running its static initializer and must fit the declared
			// type before any of its fields are read.
			Class<?> actual = Class.forName(in.readUTF(), false, AnyShareLiveMessage.class.getClassLoader());
			if (!c.isAssignableFrom(actual))
				throw new IOException("unexpected class " + actual.getName() + " for " + c.getName());
			List<Field> fields = Fields(actual);
			// Nested objects have no id slot, unlike a message in Decode: their constructor takes
			// just their fields.
			Object[] values = new Object[fields.size()];
			for (int i = 0; i < fields.size(); i++)
				values[i] = Read(in, fields.get(i).getGenericType());
			return Create(actual, values);
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
	}
}
