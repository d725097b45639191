/*
 * Stand-in for the archive's query server (IQueryManagerSoar), which cannot be had: it runs the
 * ADQL of a query as SQL on the embedded sample database and builds paged result beans from it.
 * It also checks logins against the sample accounts, as a plain sign-in stand-in.
 */
package esac.archive.soar.ifsd.stub;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.soar.common.model.transferobjects.science.BinaryExtColumnTO;
import esac.archive.soar.common.model.transferobjects.science.CdfVariableTO;
import esac.archive.soar.common.model.transferobjects.science.HduExtensionTO;
import esac.archive.soar.common.model.transferobjects.science.ModificationTO;
import esac.archive.soar.common.model.transferobjects.science.NAxisTO;
import esac.archive.soar.common.model.transferobjects.science.ScienceCdfItemTO;
import esac.archive.soar.common.model.transferobjects.science.ScienceFitsItemTO;
import esac.archive.soar.common.model.transferobjects.science.WcsAttitudeTO;
import esac.archive.soar.ifsd.model.actions.IQueryManagerSoar;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class QueryManagerStandIn implements IQueryManagerSoar {

	@Override
	public IResultBean executeQuery(QueryBean query, UserTO user) throws RemoteException {
		try (Connection connection = SampleDatabase.connect();
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(query.getAdqlQuery())) {
			ResultBean resultBean = new ResultBean();
			int count = 0;
			while (resultSet.next()) {
				if (inPage(query, count++)) {
					resultBean.addItem(readItem(connection, resultSet, query.getResourceClass()));
				}
			}
			resultBean.setPaginationRB(new PaginationRB(query.getPage(), query.getPageSize(), count));
			return resultBean;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * Runs the query, takes the distinct values of the core entity's primary attribute on the asked
	 * page, then answers the core entity's rows for those values.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public IResultBean executeTwoStepsQuery(QueryBean query, IEntity coreEntity, UserTO user)
			throws RemoteException {
		String table = coreEntity.getEntityName();
		String primaryColumn = columnName(coreEntity.getPrimaryAttribute(), table);
		try (Connection connection = SampleDatabase.connect();
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(query.getAdqlQuery())) {
			ResultSetMetaData metaData = resultSet.getMetaData();
			int primaryIndex = 0;
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				if (table.equalsIgnoreCase(metaData.getTableName(i))
						&& primaryColumn.equalsIgnoreCase(metaData.getColumnName(i))) {
					primaryIndex = i;
				}
			}
			if (primaryIndex == 0) {
				throw new IllegalArgumentException(
						"The query does not select " + coreEntity.getPrimaryAttribute().getCompleteName());
			}
			LinkedHashSet<Object> distinctValues = new LinkedHashSet<Object>();
			while (resultSet.next()) {
				distinctValues.add(resultSet.getObject(primaryIndex));
			}
			List<Object> pageValues = new ArrayList<Object>();
			int index = 0;
			for (Object value : distinctValues) {
				if (inPage(query, index++)) {
					pageValues.add(value);
				}
			}

			ResultBean resultBean = new ResultBean();
			if (!pageValues.isEmpty()) {
				String sql = "SELECT * FROM " + table + " WHERE " + primaryColumn + " IN ("
						+ String.join(",", Collections.nCopies(pageValues.size(), "?")) + ") ORDER BY "
						+ columnName(coreEntity.getOrderByAttribute(), table);
				try (PreparedStatement coreStatement = prepare(connection, sql, pageValues.toArray());
						ResultSet coreRows = coreStatement.executeQuery()) {
					while (coreRows.next()) {
						resultBean.addItem(readItem(connection, coreRows, table));
					}
				}
			}
			resultBean.setPaginationRB(new PaginationRB(query.getPage(), query.getPageSize(), distinctValues.size()));
			return resultBean;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	@Override
	public UserTO login(UserTO user) throws UnknownUserException, InvalidPasswordException, RemoteException {
		try (Connection connection = SampleDatabase.connect();
				PreparedStatement statement = prepare(connection, "SELECT PASSWORD FROM ACCOUNT WHERE USER_NAME = ?",
						user.getUserName());
				ResultSet resultSet = statement.executeQuery()) {
			if (!resultSet.next()) {
				throw new UnknownUserException("Unknown user [" + user.getUserName() + "]");
			}
			if (!resultSet.getString(1).equals(user.getPassword())) {
				throw new InvalidPasswordException("Invalid password for user [" + user.getUserName() + "]");
			}
			return user;
		} catch (SQLException e) {
			throw new RemoteException("Login failed", e);
		}
	}

	/** Whether the row at index (from 0) is on the asked page; a page size of 0 puts all on page 1. */
	private static boolean inPage(QueryBean query, int index) {
		if (query.getPageSize() <= 0) {
			return query.getPage() == 1;
		}
		long first = (long) (query.getPage() - 1) * query.getPageSize();
		return index >= first && index < first + query.getPageSize();
	}

	private static String columnName(Attribute attribute, String table) {
		return attribute.getCompleteName().substring(table.length() + 1);
	}

	/** A query the database rejects as malformed is the caller's fault; anything else the server's. */
	private static RemoteException failure(SQLException e) {
		String state = e.getSQLState();
		if (state != null && (state.startsWith("42") || state.startsWith("22"))) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return new RemoteException("Query failed", e);
	}

	/**
	 * One row: the resource class's columns as attributes TABLE.COLUMN, each other table's columns
	 * in one nested item under an EntityItem key, computed columns under FunctionItem keys. A FITS
	 * or CDF science item comes with its details.
	 */
	@SuppressWarnings("unchecked")
	private ResultBeanItem readItem(Connection connection, ResultSet resultSet, String resourceClass)
			throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		ResultBeanItem item = new ResultBeanItem();
		Map<String, ResultBeanItem> nestedItems = new HashMap<String, ResultBeanItem>();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			String table = metaData.getTableName(i);
			LiteralType literalType = literalType(metaData.getColumnType(i));
			Object value = readValue(resultSet, i, literalType);
			if (table == null || table.isEmpty()) {
				EntityFunction function = new EntityFunction(new EntityItem(resourceClass.toUpperCase()),
						metaData.getColumnLabel(i), literalType);
				item.getAttributes().put(new FunctionItem(function), value);
			} else if (table.equalsIgnoreCase(resourceClass)) {
				item.getAttributes().put(new Attribute(table, metaData.getColumnLabel(i), literalType), value);
			} else {
				ResultBeanItem nestedItem = nestedItems.get(table);
				if (nestedItem == null) {
					nestedItem = new ResultBeanItem();
					nestedItems.put(table, nestedItem);
					item.getAttributes().put(new EntityItem(table), nestedItem);
				}
				nestedItem.getAttributes().put(new Attribute(table, metaData.getColumnLabel(i), literalType), value);
			}
		}
		return withDetails(connection, item);
	}

	@SuppressWarnings("unchecked")
	private ResultBeanItem withDetails(Connection connection, ResultBeanItem item) throws SQLException {
		Object oid = item.getAttributes().get(new Attribute("DATA_ITEM", "DATA_ITEM_OID", LiteralType.STRING));
		Object format = item.getAttributes().get(new Attribute("DATA_ITEM", "FILE_FORMAT", LiteralType.STRING));
		if (oid == null) {
			return item;
		}
		if ("FITS".equals(format)) {
			ScienceFitsItemTO fitsItem = new ScienceFitsItemTO();
			fitsItem.getAttributes().putAll(item.getAttributes());
			fitsItem.getParents().addAll(readValues(connection,
					"SELECT PARENT_ID FROM PARENT_SCIENCE_CDF WHERE DATA_ITEM_OID = ?", oid));
			fitsItem.getWcsAttitudes().addAll(readDetails(connection, WcsAttitudeTO::new,
					"SELECT CRVAL1, CRVAL2, CROTA FROM WCS_ATTITUDE WHERE DATA_ITEM_OID = ?", oid));
			fitsItem.getNAxisList().addAll(readNAxis(connection, oid, 0));
			for (HduExtensionTO hdu : readDetails(connection, HduExtensionTO::new,
					"SELECT HDU_NUMBER, XTENSION, EXTNAME FROM HDU_EXTENSION WHERE DATA_ITEM_OID = ? ORDER BY HDU_NUMBER",
					oid)) {
				Object hduNumber = hdu.getAttributes()
						.get(new Attribute("HDU_EXTENSION", "HDU_NUMBER", LiteralType.INTEGER));
				hdu.getNAxisList().addAll(readNAxis(connection, oid, hduNumber));
				hdu.getBinaryExtensionColumns().addAll(readDetails(connection, BinaryExtColumnTO::new,
						"SELECT COLUMN_NUMBER, TTYPE, TFORM, TUNIT FROM BINARY_EXT_COLUMN"
								+ " WHERE DATA_ITEM_OID = ? AND HDU_NUMBER = ? ORDER BY COLUMN_NUMBER",
						oid, hduNumber));
				fitsItem.getHduExtensions().add(hdu);
			}
			return fitsItem;
		}
		if ("CDF".equals(format)) {
			ScienceCdfItemTO cdfItem = new ScienceCdfItemTO();
			cdfItem.getAttributes().putAll(item.getAttributes());
			cdfItem.getInstrumentTypes().addAll(readValues(connection,
					"SELECT INSTRUMENT_TYPE FROM INSTRUMENT_TYPE WHERE DATA_ITEM_OID = ?", oid));
			cdfItem.getParents().addAll(readValues(connection,
					"SELECT PARENT_ID FROM PARENT_SCIENCE_CDF WHERE DATA_ITEM_OID = ?", oid));
			try (PreparedStatement statement = prepare(connection,
					"SELECT MODIFICATION_DATE, PERSON_RESPONSIBLE, SUMMARY FROM MODIFICATION"
							+ " WHERE DATA_ITEM_OID = ? ORDER BY MODIFICATION_DATE DESC", oid);
					ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					cdfItem.getModifications().add(new ModificationTO(resultSet.getTimestamp(1),
							resultSet.getString(2), resultSet.getString(3)));
				}
			}
			cdfItem.getCdfVariables().addAll(readDetails(connection, CdfVariableTO::new,
					"SELECT VARIABLE_NAME, DATA_TYPE, NUM_RECORDS FROM CDF_VARIABLE WHERE DATA_ITEM_OID = ?", oid));
			return cdfItem;
		}
		return item;
	}

	private List<NAxisTO> readNAxis(Connection connection, Object oid, Object hduNumber) throws SQLException {
		return readDetails(connection, NAxisTO::new, "SELECT AXIS_NUMBER, AXIS_LENGTH FROM FITS_NAXIS"
				+ " WHERE DATA_ITEM_OID = ? AND HDU_NUMBER = ? ORDER BY AXIS_NUMBER", oid, hduNumber);
	}

	/** Each row of a detail query as an item whose columns are attributes TABLE.COLUMN. */
	@SuppressWarnings("unchecked")
	private <T extends ResultBeanItem> List<T> readDetails(Connection connection, Supplier<T> newItem, String sql,
			Object... parameters) throws SQLException {
		List<T> details = new ArrayList<T>();
		try (PreparedStatement statement = prepare(connection, sql, parameters);
				ResultSet resultSet = statement.executeQuery()) {
			ResultSetMetaData metaData = resultSet.getMetaData();
			while (resultSet.next()) {
				T detail = newItem.get();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					LiteralType literalType = literalType(metaData.getColumnType(i));
					detail.getAttributes().put(
							new Attribute(metaData.getTableName(i), metaData.getColumnLabel(i), literalType),
							readValue(resultSet, i, literalType));
				}
				details.add(detail);
			}
		}
		return details;
	}

	private List<String> readValues(Connection connection, String sql, Object parameter) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (PreparedStatement statement = prepare(connection, sql, parameter);
				ResultSet resultSet = statement.executeQuery()) {
			while (resultSet.next()) {
				values.add(resultSet.getString(1));
			}
		}
		return values;
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object... parameters)
			throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++) {
			statement.setObject(i + 1, parameters[i]);
		}
		return statement;
	}

	/** A column's value; dates as java.util.Date. */
	private static Object readValue(ResultSet resultSet, int column, LiteralType literalType) throws SQLException {
		return literalType == LiteralType.DATE ? resultSet.getTimestamp(column) : resultSet.getObject(column);
	}

	private static LiteralType literalType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return LiteralType.INTEGER;
		case Types.BIGINT:
			return LiteralType.LONG;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return LiteralType.DOUBLE;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return LiteralType.DATE;
		case Types.BOOLEAN:
		case Types.BIT:
			return LiteralType.BOOLEAN;
		default:
			return LiteralType.STRING;
		}
	}
}
