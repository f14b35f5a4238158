-- STAND-IN for the ClaroClub Oracle database and its package: PostgreSQL tables and PL/pgSQL functions
-- that answer the programs' stored-procedure calls. SimpleJdbcCall calls {call owner.package.procedure(...)},
-- which PostgreSQL reads as database.schema.function: the database is named as db.claroclubdb.schema and
-- this schema as db.claroclubdb.package.general. Each function takes the IN parameters, then the OUT
-- parameters, in the order the DAO declares them.

CREATE SCHEMA pkg_claroclub;

-- Club members: state 'A' active, 'B' unsubscribed.
CREATE TABLE admpt_cliente (
	linea           varchar(20) PRIMARY KEY,
	categoria       integer,
	estado          char(1) NOT NULL DEFAULT 'A',
	fec_ult_recarga date,
	saldo_puntos    integer NOT NULL DEFAULT 0,
	usu_mod         varchar(30),
	fec_mod         date
);

-- Work table of the no-recharge unsubscription: one row per member of a month's file; state 'P' pending, 'F' done.
CREATE TABLE admpt_tmp_desafiliacion (
	nom_arch varchar(100) NOT NULL,
	linea    varchar(20) NOT NULL,
	bloque   integer NOT NULL,
	estado   char(1) NOT NULL DEFAULT 'P',
	PRIMARY KEY (nom_arch, linea)
);

-- Writes under the file name every active member whose last recharge is more than three months before
-- K_FECHA, spread over blocks 1..K_HILOS. A file name that already has rows was already run: refused.
CREATE FUNCTION pkg_claroclub.sp_categorizar_registros(
	k_hilos integer, k_nombrearch varchar, k_fecha date,
	OUT k_coderror integer, OUT k_descerror varchar) AS $$
DECLARE
	v_registros integer;
BEGIN
	IF EXISTS (SELECT 1 FROM admpt_tmp_desafiliacion WHERE nom_arch = k_nombrearch) THEN
		k_coderror := 1;
		k_descerror := 'El archivo ' || k_nombrearch || ' ya fue categorizado: el proceso del mes ya se ejecuto';
		RETURN;
	END IF;
	INSERT INTO admpt_tmp_desafiliacion (nom_arch, linea, bloque, estado)
	SELECT k_nombrearch, linea, mod(row_number() OVER (ORDER BY linea) - 1, k_hilos) + 1, 'P'
	  FROM admpt_cliente
	 WHERE estado = 'A' AND fec_ult_recarga < k_fecha - interval '3 months';
	GET DIAGNOSTICS v_registros = ROW_COUNT;
	k_coderror := 0;
	k_descerror := 'Se categorizaron ' || v_registros || ' registros en ' || k_hilos || ' bloques';
END;
$$ LANGUAGE plpgsql;

-- Unsubscribes the still active members of the pending rows of one file and block.
CREATE FUNCTION pkg_claroclub.sp_desafiliar_registros(
	k_nomarch varchar, k_usuario varchar, k_proces integer,
	OUT k_numregtot integer, OUT k_numregval integer, OUT k_numregerr integer,
	OUT k_ocoderror integer, OUT k_odescerror varchar) AS $$
DECLARE
	r record;
BEGIN
	k_numregtot := 0;
	k_numregval := 0;
	k_numregerr := 0;
	FOR r IN SELECT linea FROM admpt_tmp_desafiliacion
	          WHERE nom_arch = k_nomarch AND bloque = k_proces AND estado = 'P'
	          ORDER BY linea FOR UPDATE LOOP
		k_numregtot := k_numregtot + 1;
		UPDATE admpt_cliente SET estado = 'B', usu_mod = k_usuario, fec_mod = current_date
		 WHERE linea = r.linea AND estado = 'A';
		IF FOUND THEN
			k_numregval := k_numregval + 1;
		ELSE
			k_numregerr := k_numregerr + 1;
		END IF;
		UPDATE admpt_tmp_desafiliacion SET estado = 'F' WHERE nom_arch = k_nomarch AND linea = r.linea;
	END LOOP;
	k_ocoderror := 0;
	k_odescerror := 'Bloque ' || k_proces || ' desafiliado';
END;
$$ LANGUAGE plpgsql;

-- Points movements of each line: state 'A' active, 'V' expired.
CREATE TABLE admpt_movimiento_punto (
	id_movimiento   serial PRIMARY KEY,
	linea           varchar(20) NOT NULL,
	puntos          integer NOT NULL,
	fec_vencimiento date NOT NULL,
	estado          char(1) NOT NULL DEFAULT 'A'
);

-- Work table of the points expiry: one row per line with its expired points; state 'P' pending, 'F' done.
CREATE TABLE admpt_tmp_vencimiento_puntos (
	linea       varchar(20) PRIMARY KEY,
	puntos      integer NOT NULL,
	fec_proceso date NOT NULL,
	categoria   integer,
	estado      char(1) NOT NULL DEFAULT 'P'
);

-- Pending rows of the work table; refused when today's rows are all done (today's run is over).
CREATE FUNCTION pkg_claroclub.sp_validar_tmp_vencidas(
	OUT k_coderror integer, OUT k_descerror varchar, OUT k_fecha varchar,
	OUT k_count integer, OUT k_count_cat integer) AS $$
BEGIN
	SELECT count(*), count(*) FILTER (WHERE categoria IS NULL), to_char(max(fec_proceso), 'DD/MM/YYYY')
	  INTO k_count, k_count_cat, k_fecha
	  FROM admpt_tmp_vencimiento_puntos WHERE estado = 'P';
	IF k_count = 0 AND EXISTS (SELECT 1 FROM admpt_tmp_vencimiento_puntos WHERE fec_proceso = current_date) THEN
		k_coderror := 1;
		k_descerror := 'El vencimiento de puntos del dia ya fue procesado';
	ELSE
		k_coderror := 0;
		k_descerror := 'Registros pendientes: ' || k_count;
	END IF;
END;
$$ LANGUAGE plpgsql;

-- Reloads the work table: one pending row per line with the sum of its active points expired before K_FECHA.
CREATE FUNCTION pkg_claroclub.sp_obtener_lineas_vencidas(
	k_fecha date, OUT k_coderror integer, OUT k_descerror varchar) AS $$
DECLARE
	v_registros integer;
BEGIN
	DELETE FROM admpt_tmp_vencimiento_puntos;
	INSERT INTO admpt_tmp_vencimiento_puntos (linea, puntos, fec_proceso, estado)
	SELECT linea, sum(puntos), k_fecha, 'P'
	  FROM admpt_movimiento_punto
	 WHERE estado = 'A' AND fec_vencimiento < k_fecha
	 GROUP BY linea;
	GET DIAGNOSTICS v_registros = ROW_COUNT;
	k_coderror := 0;
	k_descerror := 'Se cargaron ' || v_registros || ' lineas vencidas';
END;
$$ LANGUAGE plpgsql;

-- Gives each pending row without a category its member's category.
CREATE FUNCTION pkg_claroclub.sp_categorizar_lineas_vencidas(
	OUT k_coderror integer, OUT k_descerror varchar) AS $$
DECLARE
	v_registros integer;
BEGIN
	UPDATE admpt_tmp_vencimiento_puntos t SET categoria = c.categoria
	  FROM admpt_cliente c
	 WHERE c.linea = t.linea AND t.estado = 'P' AND t.categoria IS NULL;
	GET DIAGNOSTICS v_registros = ROW_COUNT;
	k_coderror := 0;
	k_descerror := 'Se categorizaron ' || v_registros || ' lineas';
END;
$$ LANGUAGE plpgsql;

-- Expires the points of the pending lines of one category and takes them off the member's balance.
CREATE FUNCTION pkg_claroclub.sp_procesar_lineas_vencidas(
	k_fecha date, k_categoria integer,
	OUT k_coderror integer, OUT k_descerror varchar,
	OUT k_numregtot integer, OUT k_numregpro integer, OUT k_numregerr integer) AS $$
DECLARE
	r record;
	v_puntos integer;
BEGIN
	k_numregtot := 0;
	k_numregpro := 0;
	k_numregerr := 0;
	FOR r IN SELECT linea FROM admpt_tmp_vencimiento_puntos
	          WHERE estado = 'P' AND categoria = k_categoria
	          ORDER BY linea FOR UPDATE LOOP
		k_numregtot := k_numregtot + 1;
		IF EXISTS (SELECT 1 FROM admpt_cliente WHERE linea = r.linea) THEN
			WITH vencidos AS (
				UPDATE admpt_movimiento_punto SET estado = 'V'
				 WHERE linea = r.linea AND estado = 'A' AND fec_vencimiento < k_fecha
				RETURNING puntos)
			SELECT coalesce(sum(puntos), 0) INTO v_puntos FROM vencidos;
			UPDATE admpt_cliente SET saldo_puntos = saldo_puntos - v_puntos WHERE linea = r.linea;
			k_numregpro := k_numregpro + 1;
		ELSE
			k_numregerr := k_numregerr + 1;
		END IF;
		UPDATE admpt_tmp_vencimiento_puntos SET estado = 'F' WHERE linea = r.linea;
	END LOOP;
	k_coderror := 0;
	k_descerror := 'Categoria ' || k_categoria || ' procesada';
END;
$$ LANGUAGE plpgsql;
