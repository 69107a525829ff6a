// 替身：代替手机的通讯录（联系人 ContentProvider，authority com.android.contacts），数据只在内存中，由测试或启动命令填入。
package contactstub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 手机通讯录：按 ContactsContract.CommonDataKinds.Phone.CONTENT_URI 查询时每个号码一行，
 * 列按查询要求给出（display_name、sort_key、contact_id、data1 即号码、photo_id）。
 */
public class PhoneContacts extends ContentProvider {

	/** 通讯录中的一条：名字与号码 */
	private static final List<String[]> rows = new ArrayList<>();

	/** 换成这些联系人，每项为 {名字, 号码} */
	public static synchronized void set(String[]... contacts) {
		rows.clear();
		for (String[] c : contacts) {
			rows.add(c);
		}
	}

	/** 从类路径上的文本读入：每行"名字 号码"，#开头的行不读 */
	public static void load(String resource) {
		List<String[]> contacts = new ArrayList<>();
		try (InputStream in = PhoneContacts.class.getResourceAsStream(resource)) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				String[] s = line.trim().split("\\s+");
				if (s.length == 2 && !s[0].startsWith("#")) {
					contacts.add(s);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("读取通讯录失败: " + resource, e);
		}
		set(contacts.toArray(new String[0][]));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Other URIs give null here, though the Android contacts provider also serves contact and
		// raw-contact URIs.
		if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
			return null;
		}
		String[] columns = projection != null ? projection
				: new String[] { "display_name", "sort_key", "contact_id", "data1", "photo_id" };
		List<String[]> sorted = new ArrayList<>(rows);
		// Any non-null sortOrder sorts by name, and selection is ignored, unlike Android, which
		// applies both as SQL clauses.
		if (sortOrder != null) {
			sorted.sort(Comparator.comparing(r -> r[0]));
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (String[] r : sorted) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				switch (columns[i]) {
				case "display_name":
				case "sort_key":
					values[i] = r[0];
					break;
				case "data1":
					values[i] = r[1];
					break;
				case "contact_id":
				case "_id":
					values[i] = rows.indexOf(r) + 1;
					break;
				default:
					values[i] = null;
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes throw here, unlike the Android contacts provider, which accepts them.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
