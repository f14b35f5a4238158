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
