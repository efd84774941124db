/*
 * Defines two nested message types for a response. Response holds a status enum, a text message
 * and a nested Detail; Detail holds three ints and two strings. Each message records its set
 * fields in a bit mask. It fills itself tag by tag from an input stream in a private constructor,
 * and it writes back only the set fields after computing and caching its encoded size. Builders
 * track fields with the same bit layout and copy them into a new message in buildPartial, and
 * merging copies only the fields the other side has set. Every descriptor and accessor-table
 * lookup reads the static fields declared at the bottom of ResponseProto.
 */
package com.umeng.message.proto;

import com.a.a.ai;
import com.a.a.am;
import com.a.a.ao;
import com.a.a.as;
import com.a.a.at;
import com.a.a.ax;
import com.a.a.ay;
import com.a.a.ba;
import com.a.a.bb;
import com.a.a.bc;
import com.a.a.bm;
import com.a.a.bp;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Cannot be instantiated because its only constructor is private; it groups the Response message,
 * its builders and enum, and the static descriptor fields they all read.
 */
public final class ResponseProto {
	/**
	 * A Response is made only by the stream-parsing constructor, by ResponseBuilder.buildPartial
	 * or as DEFAULT_INSTANCE. After that, only cached state changes: the stored form of message,
	 * the memoized size and the memoized initialized flag.
	 */
	public static final class Response extends ao
			implements
				ResponseProto.ResponseOrBuilder {
		/**
		 * A wire tag combines a field number with a wire type as (number << 3) | type. For
		 * example, field 2 with type 2 gives (2 << 3) | 2 = 18, which is the tag the stream
		 * constructor matches for message.
		 */
		public static final int STATUS_FIELD_NUMBER = 1;
		public static final int MESSAGE_FIELD_NUMBER = 2;
		public static final int DETAIL_FIELD_NUMBER = 3;
		private static final long serialVersion = 0L;
		/**
		 * Every parseFrom and parseDelimitedFrom overload and k() go through this one instance.
		 */
		public static bb<ResponseProto.Response> PARSER = new ResponseParser();
		/**
		 * Built with the no-argument constructor, so its fields are null until the static block
		 * below runs initFields. Static initializers run in textual order, so this declaration
		 * must stay above that block.
		 */
		private static final ResponseProto.Response DEFAULT_INSTANCE = new ResponseProto.Response();
		/**
		 * -1 means not yet computed. a() is the only writer and only ever stores 1.
		 */
		private byte memoizedIsInitialized = -1;
		/**
		 * -1 means not yet computed; d() stores the total on its first call. An empty message
		 * caches 0, which still differs from -1, so it is not recomputed. The cache is valid only
		 * because fields do not change after construction.
		 */
		private int memoizedSerializedSize = -1;
		private final bp unknownFields;
		/**
		 * Bit 0x1 marks status, 0x2 message and 0x4 detail. A bit is set only when the field was
		 * read from the stream or copied from a builder whose matching bit was set.
		 */
		private int bitField0_;
		private ResponseProto.Response.Status status;
		/**
		 * Holds either a String or a com.a.a.f byte form. getMessage and getMessageBytes convert
		 * between the two and may replace the stored form.
		 */
		private Object message;
		private ResponseProto.Response.Detail detail;

		static {
			// Without this step, the default instance's getters would return null instead of
			// SUCCESS, "" and the Detail default.
			DEFAULT_INSTANCE.initFields();
		}

		/**
		 * The trailing byte only separates this signature from the private constructor it forwards
		 * to; buildPartial calls it with 0.
		 */
		Response(ao.a_2 builder, byte unused) {
			this(builder);
		}

		/**
		 * Forwards to the private stream-parsing constructor, keeping the extra byte out of that
		 * constructor's signature.
		 */
		Response(com.a.a.g input, am extensionRegistry, byte unused)
				throws at {
			this(input, extensionRegistry);
		}

		@Override
		public final ax.a_2 H() {
			return this.toBuilder();
		}

		@Override
		public final ax.a_2 I() {
			return ResponseProto.Response.ResponseBuilder.create();
		}

		@Override
		public final ay.a_2 J() {
			return this.toBuilder();
		}

		@Override
		public final ay.a_2 K() {
			return ResponseProto.Response.ResponseBuilder.create();
		}

		@Override
		public final ay L() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public final ax M() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Returns a builder bound to the given parent, using the same constructor as the static
		 * newBuilder(ao.b).
		 */
		@Override
		protected final ax.a_2 a(ao.b parent) {
			return new ResponseProto.Response.ResponseBuilder(parent,
					(byte) 0);
		}

		/**
		 * Keeps only what builder.b_() returns. Status, message, detail and the bit mask are still
		 * unset here; buildPartial assigns them right after this constructor returns.
		 */
		private Response(ao.a_2<?> builder) {
			super((byte) 0);
			this.unknownFields = builder.b_();
		}

		/**
		 * Only DEFAULT_INSTANCE is made this way; its unknownFields comes from bp.c().
		 */
		private Response() {
			this.unknownFields = bp.c();
		}

		public static ResponseProto.Response getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static ResponseProto.Response defaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public final bp b_() {
			return this.unknownFields;
		}

		// Reads tagged fields from the stream until the end tag (0) or an unparsable field.
		private Response(com.a.a.g input, am extensionRegistry) throws at {
			// Defaults are set first, so a field missing from the input keeps SUCCESS, "" or the
			// Detail default rather than null.
			this.initFields();
			bp.a_2 unknownFieldsBuilder = bp.b();
			boolean done = false;
			while (!done) {
				try {
					try {
						// input.a() gives the next tag; tag 0 ends the loop through the case
						// below.
						int tag = input.a();
						switch (tag) {
							case 0 :
								done = true;
								continue;
							// Tag 8 is field 1 with wire type 0, since (1 << 3) | 0 = 8.
							case 8 : {
								int rawValue = input.l();
								// forNumber returns null for any number outside 0 to 2; for
								// example, a raw value of 5 takes the null branch.
								ResponseProto.Response.Status value = ResponseProto.Response.Status
										.forNumber(rawValue);
								if (value == null) {
									// unknown enum numbers are kept as unknown fields
									unknownFieldsBuilder.a(1, rawValue);
									continue;
								}
								this.bitField0_ |= 0x1;
								this.status = value;
								continue;
							}
							// Tag 18 is field 2 with wire type 2. The value from input.j() is
							// stored as-is and becomes a String only when getMessage is called.
							case 18 :
								this.bitField0_ |= 0x2;
								this.message = input.j();
								continue;
							// Tag 26 is field 3 with wire type 2. If a detail was already read,
							// the new one is merged into it instead of replacing it. For example,
							// a first occurrence carrying code 5 and a second carrying level 2
							// give a detail with both; a field present in both takes the later
							// value.
							case 26 : {
								ResponseProto.Response.Detail.DetailBuilder subBuilder;
								if ((this.bitField0_ & 0x4) == 0x4) {
									subBuilder = this.detail.toBuilderPrivate();
								} else {
									subBuilder = null;
								}
								this.detail = input.a(
										ResponseProto.Response.Detail.PARSER,
										extensionRegistry);
								if (subBuilder != null) {
									subBuilder.mergeFrom(this.detail);
									this.detail = subBuilder.buildPartial();
								}
								this.bitField0_ |= 0x4;
								continue;
							}
							// Every other tag goes to a(input, unknownFieldsBuilder,
							// extensionRegistry, tag); a false result ends the loop.
							default :
								if (!a(input, unknownFieldsBuilder,
										extensionRegistry, tag)) {
									done = true;
								}
								continue;
						}
					} catch (at e) {
						throw e.a(this);
					} catch (IOException e) {
						throw new at(e.getMessage()).a(this);
					}
				} catch (Throwable t) {
					this.unknownFields = unknownFieldsBuilder.b();
					this.W();
					throw t;
				}
			}
			this.unknownFields = unknownFieldsBuilder.b();
			this.W();
		}

		/**
		 * Returns the static responseDescriptor from ResponseProto.
		 */
		public static final ai.a_2 getDescriptor() {
			return ResponseProto.responseDescriptor;
		}

		/**
		 * Looks up the accessor table using both the message class and its builder class.
		 */
		@Override
		protected final ao.f j() {
			return ResponseProto.responseFieldAccessorTable
					.a(ResponseProto.Response.class,
							ResponseProto.Response.ResponseBuilder.class);
		}

		@Override
		public final bb<ResponseProto.Response> k() {
			return PARSER;
		}

		/**
		 * getStatus returns SUCCESS when nothing was read, so this check is the only way to tell
		 * an explicit SUCCESS from an absent status.
		 */
		@Override
		public final boolean hasStatus() {
			return (this.bitField0_ & 0x1) == 0x1;
		}

		@Override
		public final ResponseProto.Response.Status getStatus() {
			return this.status;
		}

		@Override
		public final boolean hasMessage() {
			return (this.bitField0_ & 0x2) == 0x2;
		}

		/**
		 * On the byte path, the decoded String is written back only when bytes.h() returns true.
		 * Otherwise the byte form stays and every call decodes again.
		 */
		@Override
		public final String getMessage() {
			Object ref = this.message;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.a.a.f bytes = (com.a.a.f) ref;
				String text = bytes.g();
				if (bytes.h()) {
					this.message = text;
				}

				return text;
			}
		}

		/**
		 * The String is encoded once and the byte form is kept, so later writes and size calls
		 * reuse it. Calls to this method and getMessage can switch the stored form back and forth.
		 */
		@Override
		public final com.a.a.f getMessageBytes() {
			Object ref = this.message;
			if (ref instanceof String) {
				com.a.a.f bytes = com.a.a.f.a((String) ref);
				this.message = bytes;
				return bytes;
			} else {
				return (com.a.a.f) ref;
			}
		}

		@Override
		public final boolean hasDetail() {
			return (this.bitField0_ & 0x4) == 0x4;
		}

		/**
		 * For a parsed message without a detail field, this is the Detail default instance that
		 * initFields set.
		 */
		@Override
		public final ResponseProto.Response.Detail getDetail() {
			return this.detail;
		}

		@Override
		public final ResponseProto.Response.DetailOrBuilder getDetailOrBuilder() {
			return this.detail;
		}

		/**
		 * Called by the stream constructor and, once, by the static block for DEFAULT_INSTANCE.
		 */
		private void initFields() {
			this.status = ResponseProto.Response.Status.SUCCESS;
			this.message = "";
			this.detail = ResponseProto.Response.Detail.getDefaultInstance();
		}

		/**
		 * No field is required, so this always returns true: the first call stores 1, and later
		 * calls compare against that 1. As a result, build never fails this check.
		 */
		@Override
		public final boolean a() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			} else {
				return isInitialized == 1;
			}
		}

		@Override
		public final void a(com.a.a.h output) throws IOException {
			this.d();
			if ((this.bitField0_ & 0x1) == 0x1) {
				// The status is written as its numeric value from o_(), not as its enum position.
				output.b(1, this.status.o_());
			}

			if ((this.bitField0_ & 0x2) == 0x2) {
				// Going through getMessageBytes may switch the stored message to its byte form.
				output.a(2, this.getMessageBytes());
			}

			if ((this.bitField0_ & 0x4) == 0x4) {
				output.b(3, this.detail);
			}

			this.unknownFields.a(output);
		}

		/**
		 * Adds up the size of each set field plus the unknown fields. The same bit checks as the
		 * writer keep the size and the written bytes in step.
		 */
		@Override
		public final int d() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 0x1) == 0x1) {
					size += com.a.a.h.d(1, this.status.o_());
				}

				if ((this.bitField0_ & 0x2) == 0x2) {
					size += com.a.a.h.c(2, this.getMessageBytes());
				}

				if ((this.bitField0_ & 0x4) == 0x4) {
					size += com.a.a.h.e(3, this.detail);
				}

				size += this.unknownFields.d();
				this.memoizedSerializedSize = size;
				return size;
			}
		}

		@Override
		protected final Object G() throws ObjectStreamException {
			return super.G();
		}

		/**
		 * Every overload hands its input to PARSER; the variants with a registry pass it on to
		 * field parsing. Only the byte[] version without a registry is public.
		 */
		private static ResponseProto.Response parseFrom(com.a.a.f data)
				throws at {
			return PARSER.b(data);
		}

		private static ResponseProto.Response parseFrom(com.a.a.f data,
				am extensionRegistry) throws at {
			return PARSER.b(data, extensionRegistry);
		}

		public static ResponseProto.Response parseFrom(byte[] data)
				throws at {
			return PARSER.b(data);
		}

		private static ResponseProto.Response parseFrom(byte[] data,
				am extensionRegistry) throws at {
			return PARSER.b(data, extensionRegistry);
		}

		private static ResponseProto.Response parseFrom(InputStream input)
				throws IOException {
			return PARSER.d(input);
		}

		private static ResponseProto.Response parseFrom(InputStream input,
				am extensionRegistry) throws IOException {
			return PARSER.d(input, extensionRegistry);
		}

		private static ResponseProto.Response parseDelimitedFrom(
				InputStream input) throws IOException {
			return PARSER.b(input);
		}

		private static ResponseProto.Response parseDelimitedFrom(
				InputStream input, am extensionRegistry) throws IOException {
			return PARSER.b(input, extensionRegistry);
		}

		private static ResponseProto.Response parseFrom(com.a.a.g input)
				throws IOException {
			return PARSER.b(input);
		}

		private static ResponseProto.Response parseFrom(com.a.a.g input,
				am extensionRegistry) throws IOException {
			return PARSER.a(input, extensionRegistry);
		}

		private static ResponseProto.Response.ResponseBuilder newBuilder() {
			return ResponseProto.Response.ResponseBuilder.create();
		}

		private static ResponseProto.Response.ResponseBuilder newBuilderForType() {
			return ResponseProto.Response.ResponseBuilder.create();
		}

		/**
		 * Only fields the prototype has set are copied, because mergeFrom checks each has method.
		 */
		private static ResponseProto.Response.ResponseBuilder newBuilder(
				ResponseProto.Response prototype) {
			return ResponseProto.Response.ResponseBuilder.create()
					.mergeFrom(prototype);
		}

		/**
		 * Builds a fresh builder and merges this message in; H and J return it.
		 */
		private ResponseProto.Response.ResponseBuilder toBuilder() {
			return ResponseProto.Response.ResponseBuilder.create()
					.mergeFrom(this);
		}

		private static ResponseProto.Response.ResponseBuilder newBuilder(
				ao.b parent) {
			return new ResponseProto.Response.ResponseBuilder(parent,
					(byte) 0);
		}

		/**
		 * Holds the detail either directly in detail_ or inside detailBuilder_. Once
		 * getDetailFieldBuilder has run, detail_ is null, so every detail accessor checks
		 * detailBuilder_ first.
		 */
		public static final class ResponseBuilder
				extends ao.a_2
				implements
					ResponseProto.ResponseOrBuilder {
			/**
			 * Uses the same bit layout as Response: 0x1 status, 0x2 message, 0x4 detail.
			 */
			private int bitField0_;
			/**
			 * Null until getDetailFieldBuilder creates it.
			 */
			private bm<ResponseProto.Response.Detail, ResponseProto.Response.Detail.DetailBuilder, ResponseProto.Response.DetailOrBuilder> detailBuilder_;
			/**
			 * These starting values match Response.initFields, so a new or cleared builder builds
			 * a message whose getters match the default instance.
			 */
			private ResponseProto.Response.Status status_ = ResponseProto.Response.Status.SUCCESS;
			private Object message_ = "";
			private ResponseProto.Response.Detail detail_ = ResponseProto.Response.Detail
					.getDefaultInstance();

			ResponseBuilder(ao.b parent, byte unused) {
				this(parent);
			}

			static ResponseProto.Response.ResponseBuilder create() {
				return new ResponseProto.Response.ResponseBuilder();
			}

			/**
			 * The overrides with short names route to a few helpers: clearBuilder, clonePartial,
			 * buildPartial, build, mergeFromMessage and mergeFromStreamInternal. Behaviour changes
			 * belong in those helpers.
			 */
			@Override
			public final ao.a_2 I() {
				return this.clearBuilder();
			}

			@Override
			public final ao.a_2 J() {
				return this.clonePartial();
			}

			@Override
			public final ax K() {
				return this.buildPartial();
			}

			@Override
			public final ay L() {
				return ResponseProto.Response.getDefaultInstance();
			}

			@Override
			public final ax M() {
				return ResponseProto.Response.getDefaultInstance();
			}

			@Override
			public final ax N() {
				return this.build();
			}

			@Override
			public final ay O() {
				return this.buildPartial();
			}

			@Override
			public final ay P() {
				return this.build();
			}

			@Override
			public final com.a.a.a_2.a_3 a(ax other) {
				return this.mergeFromMessage(other);
			}

			@Override
			public final com.a.a.a_2.a_3 a(com.a.a.g input,
					am extensionRegistry) throws IOException {
				return this.mergeFromStreamInternal(input, extensionRegistry);
			}

			@Override
			public final com.a.a.b.a_2 b(com.a.a.g input,
					am extensionRegistry) throws IOException {
				return this.mergeFromStreamInternal(input, extensionRegistry);
			}

			@Override
			public final ax.a_2 c(ax other) {
				return this.mergeFromMessage(other);
			}

			@Override
			public final ay.a_2 c(com.a.a.g input, am extensionRegistry)
					throws IOException {
				return this.mergeFromStreamInternal(input, extensionRegistry);
			}

			/**
			 * The result is a new builder filled from buildPartial, so only fields whose bits are
			 * set carry over.
			 */
			@Override
			public final Object clone() throws CloneNotSupportedException {
				return this.clonePartial();
			}

			@Override
			public final com.a.a.a_2.a_3 d() {
				return this.clonePartial();
			}

			@Override
			public final ax.a_2 d(com.a.a.g input, am extensionRegistry)
					throws IOException {
				return this.mergeFromStreamInternal(input, extensionRegistry);
			}

			@Override
			public final com.a.a.a_2.a_3 e() {
				return this.clearBuilder();
			}

			@Override
			public final com.a.a.b.a_2 f() {
				return this.clonePartial();
			}

			@Override
			public final ay.a_2 g() {
				return this.clonePartial();
			}

			@Override
			public final ay.a_2 h() {
				return this.clearBuilder();
			}

			@Override
			public final ax.a_2 i() {
				return this.clonePartial();
			}

			@Override
			public final ax.a_2 j() {
				return this.clearBuilder();
			}

			private static ai.a_2 getDescriptor() {
				return ResponseProto.responseDescriptor;
			}

			@Override
			protected final ao.f k() {
				return ResponseProto.responseFieldAccessorTable
						.a(ResponseProto.Response.class,
								ResponseProto.Response.ResponseBuilder.class);
			}

			private ResponseBuilder() {
				this.maybeForceBuilderInitialization();
			}

			private ResponseBuilder(ao.b parent) {
				super(parent);
				this.maybeForceBuilderInitialization();
			}

			/**
			 * When Response.m_2 is true, the detail field builder is created at once, which moves
			 * detail_ into detailBuilder_ and leaves detail_ null.
			 */
			private void maybeForceBuilderInitialization() {
				if (ResponseProto.Response.m_2) {
					this.getDetailFieldBuilder();
				}

			}

			private static ResponseProto.Response.ResponseBuilder getDefaultInstanceBuilder() {
				return new ResponseProto.Response.ResponseBuilder();
			}

			/**
			 * The masks -2, -3 and -5 clear bits 0x1, 0x2 and 0x4. For example, a mask of 0x7
			 * becomes 0x6, then 0x4, then 0.
			 */
			private ResponseProto.Response.ResponseBuilder clearBuilder() {
				super.I();
				this.status_ = ResponseProto.Response.Status.SUCCESS;
				this.bitField0_ &= -2;
				this.message_ = "";
				this.bitField0_ &= -3;
				if (this.detailBuilder_ == null) {
					this.detail_ = ResponseProto.Response.Detail.getDefaultInstance();
				} else {
					// With a field builder present, detail_ is null, so the reset goes through
					// detailBuilder_.g() instead of assigning the default.
					this.detailBuilder_.g();
				}

				this.bitField0_ &= -5;
				return this;
			}

			/**
			 * Merging a built snapshot copies only set fields; the nested detail reaches the copy
			 * as a message, not as a shared field builder.
			 */
			private ResponseProto.Response.ResponseBuilder clonePartial() {
				return (new ResponseProto.Response.ResponseBuilder())
						.mergeFrom(this.buildPartial());
			}

			@Override
			public final ai.a_2 c_() {
				return ResponseProto.responseDescriptor;
			}

			private static ResponseProto.Response getDefaultInstanceForType() {
				return ResponseProto.Response.getDefaultInstance();
			}

			/**
			 * Response.a() always returns true, so this returns the same result as buildPartial.
			 */
			private ResponseProto.Response build() {
				ResponseProto.Response result = this.buildPartial();
				if (!result.a()) {
					throw b(result);
				}
				return result;
			}

			/**
			 * Values are copied whether or not their bits are set, but only set bits reach the
			 * result. For example, a builder with only message set has mask 0x2, so the result has
			 * hasStatus false while getStatus returns the builder's SUCCESS.
			 */
			private ResponseProto.Response buildPartial() {
				ResponseProto.Response result = new ResponseProto.Response(
						this, (byte) 0);
				int fromBitField = this.bitField0_;
				int toBitField = 0;
				if ((fromBitField & 0x1) == 0x1) {
					toBitField |= 0x1;
				}

				result.status = this.status_;
				if ((fromBitField & 0x2) == 0x2) {
					toBitField |= 0x2;
				}

				result.message = this.message_;
				if ((fromBitField & 0x4) == 0x4) {
					toBitField |= 0x4;
				}

				// With a field builder present, the detail comes from detailBuilder_.d(), because
				// detail_ is null at that point.
				if (this.detailBuilder_ == null) {
					result.detail = this.detail_;
				} else {
					result.detail = this.detailBuilder_.d();
				}

				result.bitField0_ = toBitField;
				this.Y();
				return result;
			}

			/**
			 * A Response goes to the typed mergeFrom; any other message goes to super.a(other).
			 */
			private ResponseProto.Response.ResponseBuilder mergeFromMessage(
					ax other) {
				ResponseProto.Response.ResponseBuilder result = this;
				if (other instanceof ResponseProto.Response) {
					result = this.mergeFrom((ResponseProto.Response) other);
				} else {
					super.a(other);
				}
				return result;
			}

			/**
			 * Only the shared default instance itself is skipped. A different Response with no
			 * fields set still passes its unknown fields to d().
			 */
			public final ResponseProto.Response.ResponseBuilder mergeFrom(
					ResponseProto.Response other) {
				if (other == ResponseProto.Response.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasStatus()) {
						ResponseProto.Response.Status status = other.getStatus();
						if (status == null) {
							throw new NullPointerException();
						}

						this.bitField0_ |= 0x1;
						this.status_ = status;
						this.ac();
					}

					if (other.hasMessage()) {
						this.bitField0_ |= 0x2;
						// The stored form is copied directly, String or bytes, so no decoding
						// happens during a merge.
						this.message_ = other.message;
						this.ac();
					}

					// An existing non-default detail is merged field by field; otherwise it is
					// replaced. For example, a current detail with code 5 merged with an incoming
					// detail carrying level 2 gives code 5 and level 2.
					if (other.hasDetail()) {
						ResponseProto.Response.Detail detail = other.getDetail();
						if (this.detailBuilder_ == null) {
							if ((this.bitField0_ & 0x4) == 0x4
									&& this.detail_ != ResponseProto.Response.Detail
											.getDefaultInstance()) {
								this.detail_ = ResponseProto.Response.Detail
										.newBuilder(this.detail_)
										.mergeFrom(detail)
										.buildPartial();
							} else {
								this.detail_ = detail;
							}

							this.ac();
						} else {
							// With a field builder present, the merge is handed to
							// detailBuilder_.b(detail).
							this.detailBuilder_.b(detail);
						}

						this.bitField0_ |= 0x4;
					}

					this.d(other.b_());
					return this;
				}
			}

			/**
			 * The builder reports true unconditionally, matching Response.a().
			 */
			@Override
			public final boolean a() {
				return true;
			}

			// On a parse error the partially read message is still merged before rethrowing.
			private ResponseProto.Response.ResponseBuilder mergeFromStreamInternal(
					com.a.a.g input, am extensionRegistry) throws IOException {
				ResponseProto.Response partial = null;
				ResponseProto.Response parsed;
				try {
					try {
						parsed = ResponseProto.Response.PARSER.b(input,
								extensionRegistry);
					} catch (at e) {
						partial = (ResponseProto.Response) e.a();
						throw e;
					}
				} catch (Throwable t) {
					if (partial != null) {
						this.mergeFrom(partial);
					}
					throw t;
				}
				// Merging happens only after a successful parse, so a thrown exception skips this
				// step.
				if (parsed != null) {
					this.mergeFrom(parsed);
				}

				return this;
			}

			@Override
			public final boolean hasStatus() {
				return (this.bitField0_ & 0x1) == 0x1;
			}

			@Override
			public final ResponseProto.Response.Status getStatus() {
				return this.status_;
			}

			/**
			 * Null is rejected before the mask changes, so a failed call leaves the builder as it
			 * was.
			 */
			private ResponseProto.Response.ResponseBuilder setStatus(
					ResponseProto.Response.Status value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 0x1;
					this.status_ = value;
					this.ac();
					return this;
				}
			}

			/**
			 * Clears bit 0x1 with -2 and restores SUCCESS, so getStatus on the built message
			 * matches an unset field.
			 */
			private ResponseProto.Response.ResponseBuilder clearStatus() {
				this.bitField0_ &= -2;
				this.status_ = ResponseProto.Response.Status.SUCCESS;
				this.ac();
				return this;
			}

			@Override
			public final boolean hasMessage() {
				return (this.bitField0_ & 0x2) == 0x2;
			}

			/**
			 * Unlike Response.getMessage, this always stores the decoded String and never checks
			 * h().
			 */
			@Override
			public final String getMessage() {
				Object ref = this.message_;
				if (!(ref instanceof String)) {
					String text = ((com.a.a.f) ref).g();
					this.message_ = text;
					return text;
				} else {
					return (String) ref;
				}
			}

			@Override
			public final com.a.a.f getMessageBytes() {
				Object ref = this.message_;
				if (ref instanceof String) {
					com.a.a.f bytes = com.a.a.f.a((String) ref);
					this.message_ = bytes;
					return bytes;
				} else {
					return (com.a.a.f) ref;
				}
			}

			private ResponseProto.Response.ResponseBuilder setMessage(
					String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 0x2;
					this.message_ = value;
					this.ac();
					return this;
				}
			}

			/**
			 * The default instance's getMessage returns the "" set by initFields.
			 */
			private ResponseProto.Response.ResponseBuilder clearMessage() {
				this.bitField0_ &= -3;
				this.message_ = ResponseProto.Response
						.getDefaultInstance()
						.getMessage();
				this.ac();
				return this;
			}

			/**
			 * The bytes are stored without decoding; the first getMessage call converts them.
			 */
			private ResponseProto.Response.ResponseBuilder setMessageBytes(
					com.a.a.f value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 0x2;
					this.message_ = value;
					this.ac();
					return this;
				}
			}

			@Override
			public final boolean hasDetail() {
				return (this.bitField0_ & 0x4) == 0x4;
			}

			/**
			 * Reads from whichever holder is active, using detailBuilder_.c() once a field builder
			 * exists.
			 */
			@Override
			public final ResponseProto.Response.Detail getDetail() {
				return this.detailBuilder_ == null
						? this.detail_
						: this.detailBuilder_.c();
			}

			/**
			 * Null is rejected here only on the plain-field path; with a field builder, the value
			 * goes to detailBuilder_.a(value) as is.
			 */
			private ResponseProto.Response.ResponseBuilder setDetail(
					ResponseProto.Response.Detail value) {
				if (this.detailBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}

					this.detail_ = value;
					this.ac();
				} else {
					this.detailBuilder_.a(value);
				}

				this.bitField0_ |= 0x4;
				return this;
			}

			/**
			 * builderForValue.build() takes a snapshot, so later changes to that builder do not
			 * reach this one.
			 */
			private ResponseProto.Response.ResponseBuilder setDetail(
					ResponseProto.Response.Detail.DetailBuilder builderForValue) {
				if (this.detailBuilder_ == null) {
					this.detail_ = builderForValue.build();
					this.ac();
				} else {
					this.detailBuilder_.a(builderForValue.build());
				}

				this.bitField0_ |= 0x4;
				return this;
			}

			/**
			 * Uses the same merge rule as the detail step in mergeFrom: an existing non-default
			 * detail with bit 0x4 set is merged field by field, otherwise value replaces it.
			 */
			private ResponseProto.Response.ResponseBuilder mergeDetail(
					ResponseProto.Response.Detail value) {
				if (this.detailBuilder_ == null) {
					if ((this.bitField0_ & 0x4) == 0x4
							&& this.detail_ != ResponseProto.Response.Detail
									.getDefaultInstance()) {
						this.detail_ = ResponseProto.Response.Detail
								.newBuilder(this.detail_)
								.mergeFrom(value)
								.buildPartial();
					} else {
						this.detail_ = value;
					}

					this.ac();
				} else {
					this.detailBuilder_.b(value);
				}

				this.bitField0_ |= 0x4;
				return this;
			}

			/**
			 * The mask -5 clears bit 0x4; with a field builder, the reset goes through
			 * detailBuilder_.g().
			 */
			private ResponseProto.Response.ResponseBuilder clearDetail() {
				if (this.detailBuilder_ == null) {
					this.detail_ = ResponseProto.Response.Detail.getDefaultInstance();
					this.ac();
				} else {
					this.detailBuilder_.g();
				}

				this.bitField0_ &= -5;
				return this;
			}

			/**
			 * Bit 0x4 is set before returning, so the detail counts as present even if the caller
			 * never changes the returned builder.
			 */
			private ResponseProto.Response.Detail.DetailBuilder getDetailBuilder() {
				this.bitField0_ |= 0x4;
				this.ac();
				return (ResponseProto.Response.Detail.DetailBuilder) this.getDetailFieldBuilder()
						.e();
			}

			@Override
			public final ResponseProto.Response.DetailOrBuilder getDetailOrBuilder() {
				return this.detailBuilder_ != null
						? this.detailBuilder_.f()
						: this.detail_;
			}

			// Lazily switches the detail field to a nested field builder.
			private bm<ResponseProto.Response.Detail, ResponseProto.Response.Detail.DetailBuilder, ResponseProto.Response.DetailOrBuilder> getDetailFieldBuilder() {
				// The bm is built from the current detail_, ab() and aa(); detail_ is then nulled
				// so the value lives only in the bm.
				if (this.detailBuilder_ == null) {
					this.detailBuilder_ = new bm<>(this.detail_,
							this.ab(),
							this.aa());
					this.detail_ = null;
				}

				return this.detailBuilder_;
			}
		}

		/**
		 * Holds only scalar and string fields and no nested message, so its builder keeps every
		 * value in plain fields.
		 */
		public static final class Detail extends ao
				implements ResponseProto.Response.DetailOrBuilder {
			/**
			 * Tags follow (number << 3) | type. Fields 1, 2 and 4 use type 0, giving 8, 16 and 32;
			 * fields 3 and 5 use type 2, giving 26 and 42.
			 */
			public static final int CODE_FIELD_NUMBER = 1;
			public static final int LEVEL_FIELD_NUMBER = 2;
			public static final int TEXT_FIELD_NUMBER = 3;
			public static final int COUNT_FIELD_NUMBER = 4;
			public static final int EXTRA_FIELD_NUMBER = 5;
			private static final long serialVersion = 0L;
			public static bb<ResponseProto.Response.Detail> PARSER = new DetailParser();
			private static final ResponseProto.Response.Detail DEFAULT_INSTANCE = new ResponseProto.Response.Detail();
			private byte memoizedIsInitialized = -1;
			private int memoizedSerializedSize = -1;
			private final bp unknownFields;
			/**
			 * Bit 0x1 marks code, 0x2 level, 0x4 text, 0x8 count and 0x10 extra.
			 */
			private int bitField0_;
			private int code_;
			private int level_;
			/**
			 * text_ and extra_ each hold either a String or a com.a.a.f byte form, handled the
			 * same way as Response.message.
			 */
			private Object text_;
			private int count_;
			private Object extra_;

			static {
				// Without this step, the default instance's getText and getExtra would return
				// null.
				DEFAULT_INSTANCE.initFields();
			}

			Detail(ao.a_2 builder, byte unused) {
				this(builder);
			}

			Detail(com.a.a.g input, am extensionRegistry, byte unused)
					throws at {
				this(input, extensionRegistry);
			}

			@Override
			public final ax.a_2 H() {
				return this.toBuilderPrivate();
			}

			@Override
			public final ax.a_2 I() {
				return ResponseProto.Response.Detail.DetailBuilder.create();
			}

			@Override
			public final ay.a_2 J() {
				return this.toBuilderPrivate();
			}

			@Override
			public final ay.a_2 K() {
				return ResponseProto.Response.Detail.DetailBuilder.create();
			}

			@Override
			public final ay L() {
				return DEFAULT_INSTANCE;
			}

			@Override
			public final ax M() {
				return DEFAULT_INSTANCE;
			}

			@Override
			protected final ax.a_2 a(ao.b parent) {
				return new ResponseProto.Response.Detail.DetailBuilder(parent,
						(byte) 0);
			}

			/**
			 * Keeps only builder.b_(); buildPartial assigns the five fields and the mask right
			 * afterwards.
			 */
			private Detail(ao.a_2<?> builder) {
				super((byte) 0);
				this.unknownFields = builder.b_();
			}

			private Detail() {
				this.unknownFields = bp.c();
			}

			public static ResponseProto.Response.Detail getDefaultInstance() {
				return DEFAULT_INSTANCE;
			}

			private static ResponseProto.Response.Detail defaultInstance() {
				return DEFAULT_INSTANCE;
			}

			@Override
			public final bp b_() {
				return this.unknownFields;
			}

			// Reads tagged fields from the stream until the end tag (0) or an unparsable field.
			private Detail(com.a.a.g input, am extensionRegistry) throws at {
				// Starting from defaults means an absent int reads as 0 and an absent string as
				// "".
				this.initFields();
				bp.a_2 unknownFieldsBuilder = bp.b();
				boolean done = false;
				while (!done) {
					try {
						try {
							int tag = input.a();
							switch (tag) {
								case 0 :
									done = true;
									continue;
								// The three type-0 tags, 8, 16 and 32, read their value with
								// input.e() and set bits 0x1, 0x2 and 0x8.
								case 8 :
									this.bitField0_ |= 0x1;
									this.code_ = input.e();
									continue;
								case 16 :
									this.bitField0_ |= 0x2;
									this.level_ = input.e();
									continue;
								// Tags 26 and 42 store the raw value from input.j(), which becomes
								// a String only on first use.
								case 26 :
									this.bitField0_ |= 0x4;
									this.text_ = input.j();
									continue;
								case 32 :
									this.bitField0_ |= 0x8;
									this.count_ = input.e();
									continue;
								case 42 :
									this.bitField0_ |= 0x10;
									this.extra_ = input.j();
									continue;
								// An unmatched tag goes to a(...); a false result ends the loop.
								default :
									if (!a(input, unknownFieldsBuilder,
											extensionRegistry, tag)) {
										done = true;
									}
									continue;
							}
						} catch (at e) {
							throw e.a(this);
						} catch (IOException e) {
							throw new at(e.getMessage()).a(this);
						}
					} catch (Throwable t) {
						this.unknownFields = unknownFieldsBuilder.b();
						this.W();
						throw t;
					}
				}
				this.unknownFields = unknownFieldsBuilder.b();
				this.W();
			}

			private static ai.a_2 getDescriptor() {
				return ResponseProto.detailDescriptor;
			}

			@Override
			protected final ao.f j() {
				return ResponseProto.detailFieldAccessorTable
						.a(ResponseProto.Response.Detail.class,
								ResponseProto.Response.Detail.DetailBuilder.class);
			}

			@Override
			public final bb<ResponseProto.Response.Detail> k() {
				return PARSER;
			}

			@Override
			public final boolean hasCode() {
				return (this.bitField0_ & 0x1) == 0x1;
			}

			@Override
			public final int getCode() {
				return this.code_;
			}

			@Override
			public final boolean hasLevel() {
				return (this.bitField0_ & 0x2) == 0x2;
			}

			@Override
			public final int getLevel() {
				return this.level_;
			}

			@Override
			public final boolean hasText() {
				return (this.bitField0_ & 0x4) == 0x4;
			}

			/**
			 * The decoded String is written back only when bytes.h() returns true; getExtra below
			 * follows the same rule.
			 */
			@Override
			public final String getText() {
				Object ref = this.text_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					com.a.a.f bytes = (com.a.a.f) ref;
					String text = bytes.g();
					if (bytes.h()) {
						this.text_ = text;
					}

					return text;
				}
			}

			/**
			 * Stores the encoded form so the writer and d() reuse it; getExtraBytes does the same
			 * for extra_.
			 */
			@Override
			public final com.a.a.f getTextBytes() {
				Object ref = this.text_;
				if (ref instanceof String) {
					com.a.a.f bytes = com.a.a.f.a((String) ref);
					this.text_ = bytes;
					return bytes;
				} else {
					return (com.a.a.f) ref;
				}
			}

			@Override
			public final boolean hasCount() {
				return (this.bitField0_ & 0x8) == 0x8;
			}

			@Override
			public final int getCount() {
				return this.count_;
			}

			@Override
			public final boolean hasExtra() {
				return (this.bitField0_ & 0x10) == 0x10;
			}

			@Override
			public final String getExtra() {
				Object ref = this.extra_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					com.a.a.f bytes = (com.a.a.f) ref;
					String text = bytes.g();
					if (bytes.h()) {
						this.extra_ = text;
					}

					return text;
				}
			}

			@Override
			public final com.a.a.f getExtraBytes() {
				Object ref = this.extra_;
				if (ref instanceof String) {
					com.a.a.f bytes = com.a.a.f.a((String) ref);
					this.extra_ = bytes;
					return bytes;
				} else {
					return (com.a.a.f) ref;
				}
			}

			/**
			 * Every getter on a parsed or default Detail returns 0 or "" for an unset field, never
			 * null.
			 */
			private void initFields() {
				this.code_ = 0;
				this.level_ = 0;
				this.text_ = "";
				this.count_ = 0;
				this.extra_ = "";
			}

			/**
			 * Only 1 is ever stored, so this always returns true.
			 */
			@Override
			public final boolean a() {
				byte isInitialized = this.memoizedIsInitialized;
				if (isInitialized == -1) {
					this.memoizedIsInitialized = 1;
					return true;
				} else {
					return isInitialized == 1;
				}
			}

			/**
			 * Fields are written in number order 1 to 5, each only when its bit is set, followed
			 * by the unknown fields; d() runs first to fill the size cache.
			 */
			@Override
			public final void a(com.a.a.h output) throws IOException {
				this.d();
				if ((this.bitField0_ & 0x1) == 0x1) {
					output.a(1, this.code_);
				}

				if ((this.bitField0_ & 0x2) == 0x2) {
					output.a(2, this.level_);
				}

				if ((this.bitField0_ & 0x4) == 0x4) {
					output.a(3, this.getTextBytes());
				}

				if ((this.bitField0_ & 0x8) == 0x8) {
					output.a(4, this.count_);
				}

				if ((this.bitField0_ & 0x10) == 0x10) {
					output.a(5, this.getExtraBytes());
				}

				this.unknownFields.a(output);
			}

			/**
			 * The first call sums the set fields and the unknown fields; -1 marks an empty cache,
			 * and a total of 0 is still cached.
			 */
			@Override
			public final int d() {
				int size = this.memoizedSerializedSize;
				if (size != -1) {
					return size;
				} else {
					size = 0;
					if ((this.bitField0_ & 0x1) == 0x1) {
						size += com.a.a.h.c(1, this.code_);
					}

					if ((this.bitField0_ & 0x2) == 0x2) {
						size += com.a.a.h.c(2, this.level_);
					}

					if ((this.bitField0_ & 0x4) == 0x4) {
						size += com.a.a.h.c(3, this.getTextBytes());
					}

					if ((this.bitField0_ & 0x8) == 0x8) {
						size += com.a.a.h.c(4, this.count_);
					}

					if ((this.bitField0_ & 0x10) == 0x10) {
						size += com.a.a.h.c(5, this.getExtraBytes());
					}

					size += this.unknownFields.d();
					this.memoizedSerializedSize = size;
					return size;
				}
			}

			@Override
			protected final Object G() throws ObjectStreamException {
				return super.G();
			}

			/**
			 * Each overload delegates to PARSER, the same way as the Response overloads.
			 */
			private static ResponseProto.Response.Detail parseFrom(
					com.a.a.f data) throws at {
				return PARSER.b(data);
			}

			private static ResponseProto.Response.Detail parseFrom(
					com.a.a.f data, am extensionRegistry) throws at {
				return PARSER.b(data, extensionRegistry);
			}

			private static ResponseProto.Response.Detail parseFrom(
					byte[] data) throws at {
				return PARSER.b(data);
			}

			private static ResponseProto.Response.Detail parseFrom(
					byte[] data, am extensionRegistry) throws at {
				return PARSER.b(data, extensionRegistry);
			}

			private static ResponseProto.Response.Detail parseFrom(
					InputStream input) throws IOException {
				return PARSER.d(input);
			}

			private static ResponseProto.Response.Detail parseFrom(
					InputStream input, am extensionRegistry) throws IOException {
				return PARSER.d(input, extensionRegistry);
			}

			private static ResponseProto.Response.Detail parseDelimitedFrom(
					InputStream input) throws IOException {
				return PARSER.b(input);
			}

			private static ResponseProto.Response.Detail parseDelimitedFrom(
					InputStream input, am extensionRegistry) throws IOException {
				return PARSER.b(input, extensionRegistry);
			}

			private static ResponseProto.Response.Detail parseFrom(
					com.a.a.g input) throws IOException {
				return PARSER.b(input);
			}

			private static ResponseProto.Response.Detail parseFrom(
					com.a.a.g input, am extensionRegistry) throws IOException {
				return PARSER.a(input, extensionRegistry);
			}

			private static ResponseProto.Response.Detail.DetailBuilder newBuilder() {
				return ResponseProto.Response.Detail.DetailBuilder.create();
			}

			private static ResponseProto.Response.Detail.DetailBuilder newBuilderForType() {
				return ResponseProto.Response.Detail.DetailBuilder.create();
			}

			/**
			 * Public because ResponseBuilder uses it to merge a new detail into an existing one.
			 */
			public static ResponseProto.Response.Detail.DetailBuilder newBuilder(
					ResponseProto.Response.Detail prototype) {
				return ResponseProto.Response.Detail.DetailBuilder.create()
						.mergeFrom(prototype);
			}

			/**
			 * Public despite its name, because the Response stream constructor calls it when field
			 * 3 appears more than once.
			 */
			public final ResponseProto.Response.Detail.DetailBuilder toBuilderPrivate() {
				return ResponseProto.Response.Detail.DetailBuilder.create()
						.mergeFrom(this);
			}

			private static ResponseProto.Response.Detail.DetailBuilder newBuilder(
					ao.b parent) {
				return new ResponseProto.Response.Detail.DetailBuilder(parent,
						(byte) 0);
			}

			/**
			 * Keeps all five values in plain fields plus a mask with the same bit layout as
			 * Detail.
			 */
			public static final class DetailBuilder
					extends ao.a_2
					implements
						ResponseProto.Response.DetailOrBuilder {
				private int bitField0_;
				private int code_;
				private int level_;
				private int count_;
				private Object text_ = "";
				private Object extra_ = "";

				DetailBuilder(ao.b parent, byte unused) {
					this(parent);
				}

				static ResponseProto.Response.Detail.DetailBuilder create() {
					return new ResponseProto.Response.Detail.DetailBuilder();
				}

				/**
				 * As in ResponseBuilder, the short-named overrides route to clearBuilder,
				 * clonePartial, buildPartial, build, mergeFromMessage and mergeFromStreamInternal.
				 */
				@Override
				public final ao.a_2 I() {
					return this.clearBuilder();
				}

				@Override
				public final ao.a_2 J() {
					return this.clonePartial();
				}

				@Override
				public final ax K() {
					return this.buildPartial();
				}

				@Override
				public final ay L() {
					return ResponseProto.Response.Detail.getDefaultInstance();
				}

				@Override
				public final ax M() {
					return ResponseProto.Response.Detail.getDefaultInstance();
				}

				@Override
				public final ax N() {
					return this.build();
				}

				@Override
				public final ay O() {
					return this.buildPartial();
				}

				@Override
				public final ay P() {
					return this.build();
				}

				@Override
				public final com.a.a.a_2.a_3 a(ax other) {
					return this.mergeFromMessage(other);
				}

				@Override
				public final com.a.a.a_2.a_3 a(com.a.a.g input,
						am extensionRegistry) throws IOException {
					return this.mergeFromStreamInternal(input, extensionRegistry);
				}

				@Override
				public final com.a.a.b.a_2 b(com.a.a.g input,
						am extensionRegistry) throws IOException {
					return this.mergeFromStreamInternal(input, extensionRegistry);
				}

				@Override
				public final ax.a_2 c(ax other) {
					return this.mergeFromMessage(other);
				}

				@Override
				public final ay.a_2 c(com.a.a.g input, am extensionRegistry)
						throws IOException {
					return this.mergeFromStreamInternal(input, extensionRegistry);
				}

				@Override
				public final Object clone() throws CloneNotSupportedException {
					return this.clonePartial();
				}

				@Override
				public final com.a.a.a_2.a_3 d() {
					return this.clonePartial();
				}

				@Override
				public final ax.a_2 d(com.a.a.g input, am extensionRegistry)
						throws IOException {
					return this.mergeFromStreamInternal(input, extensionRegistry);
				}

				@Override
				public final com.a.a.a_2.a_3 e() {
					return this.clearBuilder();
				}

				@Override
				public final com.a.a.b.a_2 f() {
					return this.clonePartial();
				}

				@Override
				public final ay.a_2 g() {
					return this.clonePartial();
				}

				@Override
				public final ay.a_2 h() {
					return this.clearBuilder();
				}

				@Override
				public final ax.a_2 i() {
					return this.clonePartial();
				}

				@Override
				public final ax.a_2 j() {
					return this.clearBuilder();
				}

				private static ai.a_2 getDescriptor() {
					return ResponseProto.detailDescriptor;
				}

				@Override
				protected final ao.f k() {
					return ResponseProto.detailFieldAccessorTable
							.a(ResponseProto.Response.Detail.class,
									ResponseProto.Response.Detail.DetailBuilder.class);
				}

				private DetailBuilder() {
					// the flag is read but this message has no nested field builders
					boolean alwaysUseFieldBuilders = ResponseProto.Response.Detail.m_2;
				}

				private DetailBuilder(ao.b parent) {
					super(parent);
					boolean alwaysUseFieldBuilders = ResponseProto.Response.Detail.m_2;
				}

				private static void maybeForceBuilderInitialization() {
					boolean alwaysUseFieldBuilders = ResponseProto.Response.Detail.m_2;
				}

				private static ResponseProto.Response.Detail.DetailBuilder getDefaultInstanceBuilder() {
					return new ResponseProto.Response.Detail.DetailBuilder();
				}

				/**
				 * The masks -2, -3, -5, -9 and -17 clear bits 0x1, 0x2, 0x4, 0x8 and 0x10. For
				 * example, a mask of 0x1F becomes 0 once all five have run.
				 */
				private ResponseProto.Response.Detail.DetailBuilder clearBuilder() {
					super.I();
					this.code_ = 0;
					this.bitField0_ &= -2;
					this.level_ = 0;
					this.bitField0_ &= -3;
					this.text_ = "";
					this.bitField0_ &= -5;
					this.count_ = 0;
					this.bitField0_ &= -9;
					this.extra_ = "";
					this.bitField0_ &= -17;
					return this;
				}

				/**
				 * The copy gets only the fields whose bits are set, because mergeFrom checks each
				 * has method.
				 */
				private ResponseProto.Response.Detail.DetailBuilder clonePartial() {
					return (new ResponseProto.Response.Detail.DetailBuilder())
							.mergeFrom(this.buildPartial());
				}

				@Override
				public final ai.a_2 c_() {
					return ResponseProto.detailDescriptor;
				}

				private static ResponseProto.Response.Detail getDefaultInstanceForType() {
					return ResponseProto.Response.Detail.getDefaultInstance();
				}

				/**
				 * Detail.a() always returns true, so this returns the same result as buildPartial.
				 */
				public final ResponseProto.Response.Detail build() {
					ResponseProto.Response.Detail result = this.buildPartial();
					if (!result.a()) {
						throw b(result);
					}
					return result;
				}

				/**
				 * All values are copied, but only set bits reach the result. For example, a mask
				 * of 0x5 gives a Detail where hasCode and hasText are true and hasLevel is false.
				 */
				public final ResponseProto.Response.Detail buildPartial() {
					ResponseProto.Response.Detail result = new ResponseProto.Response.Detail(
							this, (byte) 0);
					int fromBitField = this.bitField0_;
					int toBitField = 0;
					if ((fromBitField & 0x1) == 0x1) {
						toBitField |= 0x1;
					}

					result.code_ = this.code_;
					if ((fromBitField & 0x2) == 0x2) {
						toBitField |= 0x2;
					}

					result.level_ = this.level_;
					if ((fromBitField & 0x4) == 0x4) {
						toBitField |= 0x4;
					}

					result.text_ = this.text_;
					if ((fromBitField & 0x8) == 0x8) {
						toBitField |= 0x8;
					}

					result.count_ = this.count_;
					if ((fromBitField & 0x10) == 0x10) {
						toBitField |= 0x10;
					}

					result.extra_ = this.extra_;
					result.bitField0_ = toBitField;
					this.Y();
					return result;
				}

				/**
				 * A Detail goes to the typed mergeFrom; any other message goes to super.a(other).
				 */
				private ResponseProto.Response.Detail.DetailBuilder mergeFromMessage(
						ax other) {
					ResponseProto.Response.Detail.DetailBuilder result = this;
					if (other instanceof ResponseProto.Response.Detail) {
						result = this.mergeFrom((ResponseProto.Response.Detail) other);
					} else {
						super.a(other);
					}
					return result;
				}

				/**
				 * The ints go through their setters, which set the bit and call ac(); the strings
				 * are copied in their stored form. For example, with code 1 here and code 7 plus
				 * text "x" in other, the result is code 7 and text "x", with level unchanged.
				 */
				public final ResponseProto.Response.Detail.DetailBuilder mergeFrom(
						ResponseProto.Response.Detail other) {
					if (other == ResponseProto.Response.Detail
							.getDefaultInstance()) {
						return this;
					} else {
						if (other.hasCode()) {
							this.setCode(other.getCode());
						}

						if (other.hasLevel()) {
							this.setLevel(other.getLevel());
						}

						if (other.hasText()) {
							this.bitField0_ |= 0x4;
							this.text_ = other.text_;
							this.ac();
						}

						if (other.hasCount()) {
							this.setCount(other.getCount());
						}

						if (other.hasExtra()) {
							this.bitField0_ |= 0x10;
							this.extra_ = other.extra_;
							this.ac();
						}

						this.d(other.b_());
						return this;
					}
				}

				@Override
				public final boolean a() {
					return true;
				}

				// On a parse error the partially read message is still merged before rethrowing.
				private ResponseProto.Response.Detail.DetailBuilder mergeFromStreamInternal(
						com.a.a.g input, am extensionRegistry) throws IOException {
					ResponseProto.Response.Detail partial = null;
					ResponseProto.Response.Detail parsed;
					try {
						try {
							parsed = ResponseProto.Response.Detail.PARSER.b(input,
									extensionRegistry);
						} catch (at e) {
							partial = (ResponseProto.Response.Detail) e.a();
							throw e;
						}
					} catch (Throwable t) {
						if (partial != null) {
							this.mergeFrom(partial);
						}
						throw t;
					}
					// Runs only after a clean parse; on failure, the partial Detail has already
					// been merged in the catch block above.
					if (parsed != null) {
						this.mergeFrom(parsed);
					}

					return this;
				}

				@Override
				public final boolean hasCode() {
					return (this.bitField0_ & 0x1) == 0x1;
				}

				@Override
				public final int getCode() {
					return this.code_;
				}

				/**
				 * Any int is accepted; setting 0 still sets bit 0x1, so hasCode tells an explicit
				 * 0 from an unset field.
				 */
				private ResponseProto.Response.Detail.DetailBuilder setCode(
						int value) {
					this.bitField0_ |= 0x1;
					this.code_ = value;
					this.ac();
					return this;
				}

				/**
				 * The mask -2 clears bit 0x1 and the value returns to 0.
				 */
				private ResponseProto.Response.Detail.DetailBuilder clearCode() {
					this.bitField0_ &= -2;
					this.code_ = 0;
					this.ac();
					return this;
				}

				@Override
				public final boolean hasLevel() {
					return (this.bitField0_ & 0x2) == 0x2;
				}

				@Override
				public final int getLevel() {
					return this.level_;
				}

				private ResponseProto.Response.Detail.DetailBuilder setLevel(
						int value) {
					this.bitField0_ |= 0x2;
					this.level_ = value;
					this.ac();
					return this;
				}

				private ResponseProto.Response.Detail.DetailBuilder clearLevel() {
					this.bitField0_ &= -3;
					this.level_ = 0;
					this.ac();
					return this;
				}

				@Override
				public final boolean hasText() {
					return (this.bitField0_ & 0x4) == 0x4;
				}

				/**
				 * Always stores the decoded String, unlike Detail.getText, which checks h() first.
				 */
				@Override
				public final String getText() {
					Object ref = this.text_;
					if (!(ref instanceof String)) {
						String text =
								((com.a.a.f) ref).g();
						this.text_ = text;
						return text;
					} else {
						return (String) ref;
					}
				}

				@Override
				public final com.a.a.f getTextBytes() {
					Object ref = this.text_;
					if (ref instanceof String) {
						com.a.a.f bytes = com.a.a.f
								.a((String) ref);
						this.text_ = bytes;
						return bytes;
					} else {
						return (com.a.a.f) ref;
					}
				}

				/**
				 * Null is rejected before the mask changes.
				 */
				private ResponseProto.Response.Detail.DetailBuilder setText(
						String value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 0x4;
						this.text_ = value;
						this.ac();
						return this;
					}
				}

				/**
				 * The default instance's getText returns "" from initFields.
				 */
				private ResponseProto.Response.Detail.DetailBuilder clearText() {
					this.bitField0_ &= -5;
					this.text_ = ResponseProto.Response.Detail.getDefaultInstance()
							.getText();
					this.ac();
					return this;
				}

				/**
				 * The bytes are stored as given and decoded on the first getText call.
				 */
				private ResponseProto.Response.Detail.DetailBuilder setTextBytes(
						com.a.a.f value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 0x4;
						this.text_ = value;
						this.ac();
						return this;
					}
				}

				@Override
				public final boolean hasCount() {
					return (this.bitField0_ & 0x8) == 0x8;
				}

				@Override
				public final int getCount() {
					return this.count_;
				}

				/**
				 * As with code, 0 is accepted and still marks count present through bit 0x8.
				 */
				private ResponseProto.Response.Detail.DetailBuilder setCount(
						int value) {
					this.bitField0_ |= 0x8;
					this.count_ = value;
					this.ac();
					return this;
				}

				private ResponseProto.Response.Detail.DetailBuilder clearCount() {
					this.bitField0_ &= -9;
					this.count_ = 0;
					this.ac();
					return this;
				}

				@Override
				public final boolean hasExtra() {
					return (this.bitField0_ & 0x10) == 0x10;
				}

				/**
				 * Always stores the decoded String, the same way as getText.
				 */
				@Override
				public final String getExtra() {
					Object ref = this.extra_;
					if (!(ref instanceof String)) {
						String text =
								((com.a.a.f) ref).g();
						this.extra_ = text;
						return text;
					} else {
						return (String) ref;
					}
				}

				@Override
				public final com.a.a.f getExtraBytes() {
					Object ref = this.extra_;
					if (ref instanceof String) {
						com.a.a.f bytes = com.a.a.f
								.a((String) ref);
						this.extra_ = bytes;
						return bytes;
					} else {
						return (com.a.a.f) ref;
					}
				}

				/**
				 * Null is rejected before bit 0x10 is set.
				 */
				private ResponseProto.Response.Detail.DetailBuilder setExtra(
						String value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 0x10;
						this.extra_ = value;
						this.ac();
						return this;
					}
				}

				/**
				 * The mask -17 clears bit 0x10, and the default instance supplies "" from
				 * initFields.
				 */
				private ResponseProto.Response.Detail.DetailBuilder clearExtra() {
					this.bitField0_ &= -17;
					this.extra_ = ResponseProto.Response.Detail.getDefaultInstance()
							.getExtra();
					this.ac();
					return this;
				}

				/**
				 * The bytes are stored as given; getExtra decodes them later.
				 */
				private ResponseProto.Response.Detail.DetailBuilder setExtraBytes(
						com.a.a.f value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 0x10;
						this.extra_ = value;
						this.ac();
						return this;
					}
				}
			}
		}

		/**
		 * Both Detail and DetailBuilder implement this interface, so read-only code can take
		 * either one.
		 */
		public interface DetailOrBuilder extends ba {
			boolean hasCode();

			int getCode();

			boolean hasLevel();

			int getLevel();

			boolean hasText();

			String getText();

			com.a.a.f getTextBytes();

			boolean hasCount();

			int getCount();

			boolean hasExtra();

			String getExtra();

			com.a.a.f getExtraBytes();
		}

		/**
		 * Each constant carries an index, its position in the descriptor's value list, and a
		 * value, the number used on the wire. The two happen to match here: 0, 1 and 2.
		 */
		public static enum Status implements bc {
			SUCCESS(0, 0), INVALID_REQUEST(1, 1), SERVER_EXCEPTION(2, 2);

			public static final int SUCCESS_VALUE = 0;
			public static final int INVALID_REQUEST_VALUE = 1;
			public static final int SERVER_EXCEPTION_VALUE = 2;
			private static as.b<ResponseProto.Response.Status> internalValueMap = new StatusValueMap();
			/**
			 * valueOf indexes this array using the position taken from a value descriptor.
			 */
			private static final ResponseProto.Response.Status[] VALUES = values();
			private final int index;
			private final int value;

			/**
			 * The writer and d() use this number, not ordinal(), when encoding status.
			 */
			@Override
			public final int o_() {
				return this.value;
			}

			/**
			 * Numbers outside 0 to 2 return null. For example, 3 gives null, which the stream
			 * constructor then keeps as an unknown field.
			 */
			public static ResponseProto.Response.Status forNumber(
					int number) {
				switch (number) {
					case 0 :
						return SUCCESS;
					case 1 :
						return INVALID_REQUEST;
					case 2 :
						return SERVER_EXCEPTION;
					default :
						return null;
				}
			}

			private static as.b<ResponseProto.Response.Status> internalGetValueMap() {
				return internalValueMap;
			}

			/**
			 * The lookup uses index, not value, against the list returned by getDescriptor().d().
			 */
			@Override
			public final ai.d b() {
				return (ai.d) getDescriptor().d()
						.get(this.index);
			}

			@Override
			public final ai.c c() {
				return getDescriptor();
			}

			/**
			 * Takes element 0 of the list returned by Response.getDescriptor().h().
			 */
			private static ai.c getDescriptor() {
				return (ai.c) ResponseProto.Response.getDescriptor()
						.h().get(0);
			}

			/**
			 * A descriptor whose e() is not this enum's descriptor causes an
			 * IllegalArgumentException with an empty message; otherwise the descriptor's d()
			 * selects the constant from VALUES.
			 */
			private static ResponseProto.Response.Status valueOf(
					ai.d valueDescriptor) {
				if (valueDescriptor.e() != getDescriptor()) {
					throw new IllegalArgumentException("");
				} else {
					return VALUES[valueDescriptor.d()];
				}
			}

			private Status(int index, int value) {
				this.index = index;
				this.value = value;
			}
		}
	}

	/**
	 * Both Response and ResponseBuilder implement this interface, so readers can use either.
	 */
	public interface ResponseOrBuilder extends ba {
		boolean hasStatus();

		ResponseProto.Response.Status getStatus();

		boolean hasMessage();

		String getMessage();

		com.a.a.f getMessageBytes();

		boolean hasDetail();

		ResponseProto.Response.Detail getDetail();

		ResponseProto.Response.DetailOrBuilder getDetailOrBuilder();
	}

	private ResponseProto() {
	}

	/**
	 * Returns the static descriptor field, which nothing in this class assigns directly.
	 */
	public static ai.f getDescriptor() {
		return descriptor;
	}

	private static void init() {
	}

	/**
	 * These fields are package-private, and no line of this class assigns them. The getDescriptor
	 * methods and the j() and k() accessor-table lookups above all read them.
	 */
	static ai.f descriptor;
	static ai.a_2 responseDescriptor;
	static ao.f responseFieldAccessorTable;
	static ai.a_2 detailDescriptor;
	static ao.f detailFieldAccessorTable;

	static {
		// Runs when ResponseProto is first initialized, which happens before any nested class can
		// read these statics. It hands the string array, an empty ai.f array and a
		// ResponseProtoDescriptorAssigner to ai.f.a.
		String[] descriptorData = new String[] { "",
				"" };
		ResponseProtoDescriptorAssigner assigner = new ResponseProtoDescriptorAssigner();
		ai.f.a(descriptorData, new ai.f[0], assigner);
	}
}
